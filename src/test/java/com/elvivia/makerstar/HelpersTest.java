/*
 * Tests for small app helpers. Most of them drive FastMenuUtils against a fresh GridView and the
 * "more_data" preferences, then read the grid back through its adapter to check labels, icons and
 * stored JSON. The last two check that MessageHelper writes and reads a file on external storage
 * and that MiuiToast shows a points toast.
 */
package com.elvivia.makerstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.entity.User;
import com.elvivia.makerstar.ui.mainv4.FastMenuUtils;
import com.elvivia.makerstar.util.MessageHelper;
import com.elvivia.makerstar.util.MiuiToast;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HelpersTest extends AppTestBase {

    /**
     * Each test gets a new grid and a new FastMenuUtils, so no adapter carries over from one test
     * to the next.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * These are the preferences the menu writes to; the tests seed and read the "more_data_FAST"
     * and "more_data_login" keys here.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("more_data", 0);
    private final GridView grid = new GridView(app);
    private final FastMenuUtils menu = new FastMenuUtils(app, grid);

    /**
     * Asks the adapter for a row with no view to reuse, so each call returns a row built from
     * scratch.
     */
    private View row(int i) {
        return grid.getAdapter().getView(i, null, grid);
    }

    /** The grid's labels, joined by "|". */
    private String labels() {
        // For example, a grid of one menu entry plus the All entry gives "entry|All".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(i == 0 ? "" : "|").append(((TextView) row(i).findViewById(R.id.name)).getText());
        }
        return sb.toString();
    }

    private String s(int id) {
        return app.getString(id);
    }

    /**
     * Feeds type "16" followed by types 1 to 15, which is 16 entries in all. The grid is expected
     * to hold 16 labels, 15 of them from the input plus an All entry at the end, so not every
     * input type becomes a row.
     */
    @Test
    public void shortcutsStoreMenuAndFillGrid() {
        StringBuilder in = new StringBuilder("[{\"type\":\"16\"}");
        for (int t = 1; t < 16; t++) {
            in.append(",{\"type\":\"").append(t).append("\"}");
        }
        menu.shortCuntData(in.append("]").toString());
        String stored = prefs.getString("more_data_FAST", "");
        assertTrue(stored.contains("ico_function_office") && stored.contains("ico_function_task"));
        String[] labels = labels().split("\\|");
        assertEquals("15 known types and All", 16, labels.length);
        assertEquals(s(R.string.air_main_home_title), labels[0]);
        assertEquals(s(R.string.move_office_title), labels[1]);
        assertEquals(s(R.string.open_door), labels[3]);
        assertEquals(s(R.string.all), labels[15]);
        for (int i = 0; i < 16; i++) {
            assertFalse(labels[i].isEmpty());
            assertNotNull(((ImageView) row(i).findViewById(R.id.img)).getDrawable());
        }
        ImageView img = row(1).findViewById(R.id.img);
        // Checks that the row at position 1 shows the office icon resource and not just some
        // image.
        assertEquals(R.drawable.ico_function_office, shadowOf(img.getDrawable()).getCreatedFromResId());

        // Keeping the adapter instance shows below that empty input and an empty array neither
        // replace the grid's adapter nor change the stored menu.
        Object adapter = grid.getAdapter();
        menu.shortCuntData("");
        menu.shortCuntData("[]");
        assertEquals(stored, prefs.getString("more_data_FAST", ""));
        assertEquals(adapter, grid.getAdapter());
    }

    /**
     * The login list is stored as JSON plus "&" and a user id. The cases below show that it wins
     * only for a logged-in user when its suffix matches that user's id or has no suffix at all.
     * Otherwise the FAST list is shown. Each list gets All appended.
     */
    @Test
    public void loggedInPrefersLoginListWhenItsUserIdMatches() {
        String fast = "{\"data\":[{\"icon\":\"ico_manager\",\"categoryId\":\"6\"}]}";
        String login = "{\"data\":[{\"icon\":\"ico_function_team\",\"categoryId\":\"12\"}]}";
        String fastLabels = s(R.string.community_title) + "|" + s(R.string.all);
        String loginLabels = s(R.string.team_title) + "|" + s(R.string.all);
        // Here the suffix "42" will match the user set up below, but nobody is logged in yet.
        prefs.edit().putString("more_data_FAST", fast).putString("more_data_login", login + "&42").commit();
        menu.initGridMenuView();
        assertEquals("not logged in", fastLabels, labels());

        // Both the token and a user with id 42 are set, which is the logged-in state this test
        // needs.
        App.getInstance().token = "t";
        App.getInstance().user = new Gson().fromJson("{\"id\":\"42\"}", User.class);
        menu.initGridMenuView();
        assertEquals("own login list", loginLabels, labels());

        // Suffix 7 does not match user 42, so the FAST list is used.
        prefs.edit().putString("more_data_login", login + "&7").commit();
        menu.initGridMenuView();
        assertEquals("another user's list", fastLabels, labels());

        prefs.edit().putString("more_data_login", login).commit();
        menu.initGridMenuView();
        assertEquals("login list without suffix", loginLabels, labels());

        prefs.edit().remove("more_data_login").commit();
        menu.initGridMenuView();
        assertEquals("no login list", fastLabels, labels());
    }

    /**
     * With nothing stored, initGridMenuViewV3 builds the grid from a file bundled with the app: 8
     * labels, starting with open door and repair and ending with All.
     */
    @Test
    public void gridFromBundledAsset() {
        menu.initGridMenuViewV3();
        String labels = labels();
        assertEquals(8, labels.split("\\|").length);
        assertTrue(labels.startsWith(s(R.string.open_door) + "|" + s(R.string.repair_title) + "|"));
        assertTrue(labels.endsWith("|" + s(R.string.all)));
    }

    /**
     * Theme icons are matched to grid rows by position. With types 2 and 4 the rows are 0, 1 and
     * All at 2. Two icons give row 1 "b.png" and leave row 2 without a remote icon. Four icons
     * reach row 2, which then loads "e.png", the icon at index 2.
     */
    @Test
    public void themeSetsRemoteIconsByIndex() throws Exception {
        menu.shortCuntData("[{\"type\":\"2\"},{\"type\":\"4\"}]");
        menu.fillTheme(new JSONObject("{data:{util_icons:['a.png','b.png']}}"));
        assertEquals("b.png", icon(1));
        assertEquals(null, icon(2));
        menu.fillTheme(new JSONObject("{data:{util_icons:['c.png','d.png','e.png','f.png']}}"));
        assertEquals("e.png", icon(2));
    }

    /**
     * A menu that was never stored, a type with no known entry (99) and a theme with no grid to
     * style all leave the grid without an adapter.
     */
    @Test
    public void nothingStoredOrNoKnownTypeLeavesGridAlone() throws Exception {
        menu.initGridMenuView();
        menu.shortCuntData("[{\"type\":\"99\"}]");
        menu.fillTheme(new JSONObject("{data:{util_icons:['a.png']}}"));
        assertNull(grid.getAdapter());
    }

    /** The remote icon the row's image loads, less the loader's size suffix. */
    private String icon(int i) {
        // Asks the image loader which URI it is loading into this view; null means no remote load
        // was started.
        String u = ImageLoader.getInstance().getLoadingUriForView((ImageView) row(i).findViewById(R.id.img));
        // Takes the remote URL, removes Config.IMG_URL_PRE from the front and everything from the
        // last '_' onwards, so a URL built from "b.png" plus a size suffix comes back as "b.png".
        return u == null ? null : u.substring(Config.IMG_URL_PRE.length(), u.lastIndexOf('_'));
    }

    /**
     * The file lives at external storage root as the given name plus ".txt". Reading it when it is
     * missing creates it, and writing "{}" twice still leaves exactly "{}", so a write replaces
     * the content rather than appending to it.
     */
    @Test
    public void messageFileRoundTrip() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "msg.txt");
        assertNotNull(MessageHelper.readFileByBytes("msg"));
        assertTrue("missing file is created", f.exists());
        MessageHelper.writeStr2SDCard("msg", "{}");
        MessageHelper.writeStr2SDCard("msg", "{}");
        assertEquals("{}", new String(Files.readAllBytes(f.toPath())));
        assertNotNull(MessageHelper.readFileByBytes("msg"));
    }

    @Test
    public void pointsToastShowsPlusCount() {
        // The count "5" is shown as "+5" in the toast's own view.
        MiuiToast.createToast().showToast(app, "5", 1);
        View v = ShadowToast.getLatestToast().getView();
        assertEquals("+5", ((TextView) v.findViewById(R.id.tv_point_count)).getText().toString());
    }
}
