/*
 * Runs TaskCenterExecuteAsyncHelper.executeTask on task centers built in memory and checks both
 * the returned result and the saved record. Each task center has a task rule or none, a receiving
 * center with subscription TC-SUB, an org, and entry rows whose collaboration rule has class
 * hsas_payrollactgrp and a row status. The tests expect success only when every row's rule is
 * stored, header status C after such runs, status E with a message when the task rule is missing,
 * nothing run when all rows are already D, and a task waiting in status B on a successful task
 * center released to A.
 */
package kd.swc.hpdi.business.msgreceive;

import static kd.swc.hpdi.TestData.obj;
import static kd.swc.hpdi.TestData.save;
import static kd.swc.hpdi.TestData.withRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hpdi.common.entity.CollaResultEntity;
import kd.swc.hpdi.common.entity.CoreHRMessageContentEntity;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class TaskCenterExecuteAsyncHelperTest {

    private static final String RULE_CLASS = "hsas_payrollactgrp";

    /**
     * The rule's sourcevid is its id plus 1; stored decides whether the rule exists in the store.
     */
    private static DynamicObject rule(long id, boolean stored) {
        DynamicObject rule = obj(RULE_CLASS, "id", id, "sourcevid", id + 1);
        return stored ? save(rule) : rule;
    }

    private static DynamicObject entryRow(long id, DynamicObject rule, String status) {
        return obj("hpdi_taskcenterent", "id", id, "collarule", rule, "collaruleclass", RULE_CLASS,
                "taskexecutestatusent", status);
    }

    private static DynamicObject taskCenter(long id, boolean withRule, DynamicObject... rows) {
        return withRows(obj("hpdi_taskcenter", "id", id, "taskrule", withRule ? obj("hpdi_taskrule", "id", 1L) : null,
                "orgmsgrecvcenter", obj("hpdi_orgmsgrecvcenter", "id", 2L, "msgsubno", "TC-SUB"),
                "org", obj("bos_org", "id", 3L, "number", "ORG")), rows);
    }

    private static CollaResultEntity<String> execute(DynamicObject taskCenter) throws Exception {
        CoreHRMessageContentEntity message = new CoreHRMessageContentEntity();
        message.setPersonId(9401L);
        message.setInbound(true);
        message.setFlowType("1");
        // Message for person 9401; get() waits for the result of the asynchronous run.
        return TaskCenterExecuteAsyncHelper.getInstance().executeTask(taskCenter, message, "1").get();
    }

    /**
     * Reads the task center back from the store to see what the run saved.
     */
    private static DynamicObject stored(long id) {
        return new SWCDataServiceHelper("hpdi_taskcenter").queryOne("", id);
    }

    @Test
    void taskSucceedsOnlyWhenEveryRowsRuleRuns() throws Exception {
        // Sets up the person API under PERSON_API_ID, subscription TC-SUB pointing to it, and a
        // person whose boid 9401 matches the message's personId.
        DynamicObject personApi = save(obj("hrcs_msgapi", "id", TaskCenterExecuteAsyncHelper.PERSON_API_ID,
                "number", "person", "entity", "hrpi_person", "fields", "boid,personindexid"));
        save(obj("hpdi_subapisetting", "msgsubno", "TC-SUB", "api", personApi));
        save(obj("hrpi_person", "boid", 9401L, "personindexid", 9402L));
        // Task waiting in status B on task center 9421.
        save(obj("hpdi_taskcenter", "id", 9431L, "pretaskcenter", 9421L, "taskexecutestatus", "B"));

        // Rule 9414 is never saved, so one of the two rows cannot run.
        CollaResultEntity<String> oneRuleMissing = execute(taskCenter(9411L, true,
                entryRow(94111L, rule(9412L, true), "A"), entryRow(94112L, rule(9414L, false), "A")));
        CollaResultEntity<String> allRulesStored = execute(taskCenter(9421L, true,
                entryRow(94211L, rule(9422L, true), "A"), entryRow(94212L, rule(9424L, true), "A")));

        assertFalse(oneRuleMissing.isSuccess());
        // The failed run is still expected to leave the header at C.
        assertEquals("C", stored(9411L).getString("taskexecutestatus"));
        assertTrue(allRulesStored.isSuccess());
        DynamicObject saved = stored(9421L);
        assertEquals("C", saved.getString("taskexecutestatus"));
        assertNotNull(saved.getDate("taskexecutedate"));
        // The first row's rule version comes from the rule's sourcevid: 9422 + 1 = 9423.
        assertEquals(9423L, saved.getDynamicObjectCollection("entryentity").get(0).getLong("collarulev.id"));
        assertEquals("A", stored(9431L).getString("taskexecutestatus"), "the waiting flow-in task is released");
    }

    @Test
    void deletedRuleFailsAndNothingLeftToRunSucceeds() throws Exception {
        // No task rule on the header; the only row is already D and its rule is not stored.
        CollaResultEntity<String> noRule = execute(taskCenter(9441L, false, entryRow(94411L, rule(9442L, true), "A")));
        CollaResultEntity<String> allDone = execute(taskCenter(9451L, true, entryRow(94511L, rule(9452L, false), "D")));

        assertFalse(noRule.isSuccess());
        assertEquals("协作任务编排已被删除。", noRule.getMessage());
        // Both the status E and the failure message are expected to be saved.
        assertEquals("E", stored(9441L).getString("taskexecutestatus"));
        assertEquals("协作任务编排已被删除。", stored(9441L).getString("executefailmsg"));
        assertTrue(allDone.isSuccess());
        // Nothing ran, so the status stays D and no execute date is set.
        assertEquals("D", stored(9451L).getString("taskexecutestatus"));
        assertNull(stored(9451L).getDate("taskexecutedate"));
    }
}
