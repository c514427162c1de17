/*
 * Checks the recent-search rules of DatabaseSource against a new database in each test.
 * insertRecentSearched adds rows, getRecentSearch returns them, and ids() reduces that list to ids
 * in the order returned. freshDatabase clears the static dbSource field by reflection before
 * calling getInstance, so each test's instance is built for its own application.
 */
package com.vallebex.mob.database;

import com.vallebex.mob.framework.models.database_models.RecentSearchModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The recent-search rules: newest first, a repeated item moves up, at most 20 rows. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseSourceTest {

    private DatabaseSource db;

    @Before
    public void freshDatabase() throws Exception {
        // The source is a process-wide singleton; each test's application gets its own database.
        Field instance = DatabaseSource.class.getDeclaredField("dbSource");
        // setAccessible lets the reflective write succeed whatever access the field declares.
        instance.setAccessible(true);
        // The field is static, so null is passed as the target object.
        instance.set(null, null);
        db = DatabaseSource.getInstance(RuntimeEnvironment.getApplication());
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (RecentSearchModel model : db.getRecentSearch()) {
            ids.add(model.getId());
        }
        return ids;
    }

    @Test
    public void newestFirstAndARepeatMovesToTheTop() {
        db.insertRecentSearched("1", "aspirin", "API");
        db.insertRecentSearched("2", "ibuprofen", "IIG");
        db.insertRecentSearched("3", "paracetamol", "MONO");
        // Three inserts come back newest first: ids 1, 2 and 3 are read as [3, 2, 1].
        assertEquals("[3, 2, 1]", ids().toString());
        RecentSearchModel newest = db.getRecentSearch().get(0);
        assertEquals("paracetamol", newest.getName());
        assertEquals("MONO", newest.getCategory());

        db.insertRecentSearched("1", "aspirin", "API");
        // Inserting id 1 again moves it to the front instead of adding a second row, so the list
        // still holds three ids: [1, 3, 2].
        assertEquals("[1, 3, 2]", ids().toString());
    }

    @Test
    public void theTwentyFirstReplacesTheOldest() {
        for (int i = 1; i <= 21; i++) {
            // Twenty-one inserts go one past the cap of twenty: id21 is first, id1 as the oldest
            // is dropped, and id2 stays.
            db.insertRecentSearched("id" + i, "name" + i, "API");
        }
        List<String> ids = ids();
        assertEquals(20, ids.size());
        assertEquals("id21", ids.get(0));
        assertFalse(ids.contains("id1"));
        assertTrue(ids.contains("id2"));
    }
}
