/*
 * Checks the table classes' query and reset rules against the SQLite-backed ORM. Each test saves
 * rows, calls one static method and compares counts, values or sorted Ids.
 */
package com.drataza.tables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The tables' own rules, on the ActiveAndroid replacement. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    /**
     * Saves one mail row. The unread-count test treats NILAI 1 as unread and NYEKKAM 1 as deleted.
     */
    private static Minanchal mail(int enn, int unread, int deleted) {
        Minanchal m = new Minanchal();
        m.ENN = enn;
        m.NILAI = unread;
        m.NYEKKAM = deleted;
        m.save();
        return m;
    }

    @Test
    public void unreadCountSkipsReadAndDeletedMail() {
        mail(1, 1, 0);
        mail(2, 1, 0);
        mail(3, 0, 0);
        mail(4, 1, 1);
        // Rows 1 and 2 count. Row 3 has NILAI 0 and row 4 has NYEKKAM 1.
        assertEquals(2, Minanchal.getUnReadCount());
    }

    @Test
    public void resetMessageDeletesOneRowInMode1AndTheRowsAboveOtherwise() {
        for (int i = 1; i <= 5; i++) {
            MessageMaster m = new MessageMaster();
            m.MESSAGE = "m" + i;
            m.save();
        }
        // Mode 1 with Id 2 removes that row only.
        MessageMaster.resetMessage(1, 2);
        assertEquals(ids(1L, 3L, 4L, 5L), ids(MessageMaster.getAll()));
        // Mode 2 with Id 3 removes Ids 4 and 5 and keeps 3 itself.
        MessageMaster.resetMessage(2, 3);
        assertEquals(ids(1L, 3L), ids(MessageMaster.getAll()));
    }

    @Test
    public void referralIsTheOldestCode99RowAndIsRemovedAlone() {
        Kuripu log = new Kuripu();
        log.NILAVARAM = 1;
        log.THARAVU = "100 request";
        log.save();
        for (String code : new String[]{"first", "second"}) {
            Kuripu ref = new Kuripu();
            ref.NILAVARAM = 99;
            ref.THARAVU = code;
            ref.save();
        }
        // Of the two NILAVARAM 99 rows, the earlier saved one is returned, and the NILAVARAM 1 row
        // is passed over.
        assertEquals("first", Kuripu.getReferal());
        Kuripu.reomeReferal();
        assertEquals("", Kuripu.getReferal());
        // Both code-99 rows are gone while the NILAVARAM 1 row is kept.
        assertEquals(1, Kuripu.getAll().size());
    }

    @Test
    public void terminalDetailsOfAnEmptyTableAreNull() {
        // With no row saved, getData gives null rather than an empty object.
        assertNull(Thanithanmai.getData());
    }

    private static List<Long> ids(Long... ids) {
        List<Long> l = new ArrayList<Long>();
        for (Long id : ids) {
            l.add(id);
        }
        return l;
    }

    private static List<Long> ids(List<MessageMaster> rows) {
        List<Long> l = new ArrayList<Long>();
        for (MessageMaster m : rows) {
            l.add(m.getId());
        }
        // Sorting makes the check independent of the row order getAll returns.
        java.util.Collections.sort(l);
        return l;
    }
}
