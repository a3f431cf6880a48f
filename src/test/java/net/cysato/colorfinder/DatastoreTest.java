/*
 * Checks the saved-photo store: lookup by id gives an equal PhotoEntity or null, exists matches by
 * path, and deleteUri reports whether a row with that id was removed.
 */
package net.cysato.colorfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.cysato.colorfinder.database.Datastore;
import net.cysato.colorfinder.database.entity.PhotoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18 and the saved-photo rules the Recent page rests on. */
@RunWith(RobolectricTestRunner.class)
public class DatastoreTest {

    private final Datastore datastore = new Datastore(RuntimeEnvironment.getApplication());

    @Test
    public void savedPhotoIsFoundByIdAndUnknownIdGivesNull() {
        datastore.insertUri(new PhotoEntity("42", "/photos/a.jpg"));
        datastore.insertUri(new PhotoEntity("43", "/photos/b.jpg"));

        // Equality is by id and uri, so a row read back compares equal to a new entity with the
        // same fields.
        assertEquals(new PhotoEntity("42", "/photos/a.jpg"), datastore.getSavedUriById("42"));
        assertNull(datastore.getSavedUriById("44"));
    }

    @Test
    public void existsAndDeleteGoByPathAndId() {
        datastore.insertUri(new PhotoEntity("1", "/photos/a.jpg"));
        assertTrue(datastore.exists("/photos/a.jpg"));
        assertFalse(datastore.exists("/photos/b.jpg"));

        // Deleting an unknown id returns false and keeps the saved row. The matching id then
        // removes it, which leaves the path unknown and the list empty.
        assertFalse(datastore.deleteUri("2"));
        assertTrue(datastore.deleteUri("1"));
        assertFalse(datastore.exists("/photos/a.jpg"));
        assertTrue(datastore.getAllSavedUris().isEmpty());
    }
}
