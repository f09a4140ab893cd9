/*
 * Test helpers that build DynamicObject records from alternating name and value arguments, attach
 * entry rows, save records through the data service and parse yyyy-MM-dd dates.
 */
package kd.swc.hpdi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Builds records for the tests. The store is shared by the whole run, so each test uses ids and
 * codes of its own.
 */
public final class TestData {

    private TestData() {
    }

    /**
     * Arguments must alternate name and value: an odd count throws ArrayIndexOutOfBoundsException,
     * and a name that is not a String fails the cast.
     */
    public static DynamicObject obj(String entity, Object... properties) {
        DynamicObject object = new DynamicObject(entity);
        for (int i = 0; i < properties.length; i += 2) {
            object.set((String) properties[i], properties[i + 1]);
        }
        return object;
    }

    public static DynamicObject save(DynamicObject object) {
        // Saves into the table named by the record's own entity type and returns the same object
        // for chaining.
        new SWCDataServiceHelper(object.getDataEntityType().getName()).saveOne(object);
        return object;
    }

    public static DynamicObject withRows(DynamicObject object, DynamicObject... rows) {
        for (DynamicObject row : rows) {
            // Rows always go into the entryentity collection.
            object.getDynamicObjectCollection("entryentity").add(row);
        }
        return object;
    }

    public static Date date(String text) {
        try {
            // A new SimpleDateFormat per call, since the class is not thread-safe; the result is
            // midnight in the default time zone.
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            // Rethrown unchecked with the text as message, so tests need no throws clause.
            throw new IllegalArgumentException(text, e);
        }
    }
}
