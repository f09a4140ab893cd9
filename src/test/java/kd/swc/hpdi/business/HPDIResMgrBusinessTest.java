/*
 * Checks that the message builders of HPDIResMgrBusiness fill their placeholders with the given
 * arguments.
 */
package kd.swc.hpdi.business;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HPDIResMgrBusinessTest {

    @Test
    void messagesComeBackWithTheirPlaceholdersFilled() {
        assertEquals("必录项未录入：a,b", HPDIResMgrBusiness.getMsgOfMustInput("a,b"));
        assertEquals("项目“X01”不是有效状态", HPDIResMgrBusiness.getMsgOfBizItemNotValid("X01"));
        assertEquals("更新失效日期需晚于原业务数据已使用的期间 2026-01 结束日期 2026-01-31",
                HPDIResMgrBusiness.getMsgOfUpdateExpiryDateLaterThanPeriod("2026-01", "2026-01-31"));
        // Counts fill in order: total 3, succeeded 2, failed 1.
        assertEquals("共3条数据，撤回成功2条，失败1条；", HPDIResMgrBusiness.getMsgOfRollbackResult(3, 2, 1));
        assertEquals("业务项目编码和名称必填一项", HPDIResMgrBusiness.getMsgOfItemRequired());
    }

    @Test
    void rowNumbersGroupDigitsOnlyThroughMessageFormat() {
        // The two row-number messages differ: 1000 stays 1000 here but is expected as 1,000 in the
        // next message, so only that one passes its number through MessageFormat.
        assertEquals("“业务数据分录”第1000行，失效日期无变化，请检查", HPDIResMgrBusiness.getMsgOfExpiryDateUnchanged(1000));
        assertEquals("“业务数据分录”第1,000行，至少填写一个业务项目，请按要求填写。", HPDIResMgrBusiness.getMsgOfEntryNotFillInBizItem(1000));
        assertEquals("BD01撤回失败，period closed", HPDIResMgrBusiness.getMsgOfRollbackFailure("BD01", "period closed"));
    }
}
