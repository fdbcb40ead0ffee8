/*
 * Checks the local account store in several ways. A saved token must not sit in plain text in the
 * Account table, yet must read back unchanged. A second save under the same username must replace
 * the row, and only the two newest accounts by timestamp may survive. Both Base64 decoders must
 * reject one malformed input. Tests reach the table through AccountDbHelper to read raw values and
 * to force distinct timestamps.
 */
package com.xm.accountstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.xm.SdkTestBase;
import com.xm.bean.UserInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AccountDaoTest extends SdkTestBase {

    /**
     * Sets only uid, username and token; every other field keeps its default.
     */
    private static UserInfo user(String uid, String username, String token) {
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.username = username;
        user.token = token;
        return user;
    }

    @Test
    public void tokenIsStoredEncryptedAndReadBackPlain() {
        AccountDao dao = AccountDao.getInstance(host);
        dao.saveAccount(user("1", "henry01", "tok-henry"));
        // A separate helper reads the raw column, so the stored form can be compared with the
        // plain token the DAO returns.
        Cursor cursor = new AccountDbHelper(host).getReadableDatabase()
                .rawQuery("SELECT token FROM Account WHERE username = ?", new String[] {"henry01"});
        cursor.moveToFirst();
        assertNotEquals("tok-henry", cursor.getString(0));
        assertEquals("tok-henry", AccountDao.getAccount("henry01").token);
        // Same uid and username with a new token: the size check below expects the row to be
        // replaced, not added.
        dao.saveAccount(user("1", "henry01", "tok-new"));
        assertEquals("tok-new", AccountDao.getAccount("henry01").token);
        assertEquals(1, dao.getAccounts().size());
    }

    @Test
    public void keepsTheNewestTwoAndDeletes() {
        AccountDao dao = AccountDao.getInstance(host);
        for (int i = 1; i <= 4; i++) {
            dao.saveAccount(user(String.valueOf(i), "ivan00" + i, "t" + i));
            // saves within one second tie on the timestamp; space them out
            new AccountDbHelper(host).getWritableDatabase().execSQL(
                    "UPDATE Account SET timestamp = ? WHERE username = ?", new Object[] {1700000000 + i, "ivan00" + i});
        }
        // The four saves get timestamps 1700000001 to 1700000004, so the list is expected newest
        // first and cut to two (ivan004, ivan003). The older two must also be gone from single
        // lookups.
        List<String> names = new ArrayList<>();
        for (UserInfo user : dao.getAccounts()) {
            names.add(user.username);
        }
        assertEquals(List.of("ivan004", "ivan003"), names);
        assertNull(AccountDao.getAccount("ivan002"));
        assertNull(AccountDao.getAccount("ivan001"));
        AccountDao.deleteAccount("ivan003");
        assertNull(AccountDao.getAccount("ivan003"));
        assertEquals(1, dao.getAccounts().size());
    }

    @Test
    public void base64RefusesANonAsciiCharacterBeforeASinglePad() {
        // A non-ASCII character sits right before a single pad; both codec classes must answer
        // null.
        assertNull(com.xm.crypto.Base64Codec.decode("AA\u00e9="));
        assertNull(com.xm.util.Base64Codec.decode("AA\u00e9="));
    }
}
