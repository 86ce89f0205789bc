package com.zenmetix.kingsandforts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The four jobs and their error paths, against the web-service stand-in in stubs/ and its data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KingsAndFortsTest {
    private static Process standIn;

    /** Starts the stand-in on the port that surefire's argLine names as the app's HTTP proxy. */
    @BeforeClass
    public static void startStandIn() throws IOException {
        standIn = serve(new File("."), System.getProperty("http.proxyPort"));
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
    }

    @Test
    public void fortsEntryListsEveryFort() throws Exception {
        Activity fort = Start.launch("Forts");
        assertEquals(Fort.class, fort.getClass());
        assertEquals("Forts", text(fort, R.id.tool_bar_titile_tv));
        assertEquals(asList("Agra Fort | Loc: Agra, Uttar Pradesh | King Name: Akbar",
                "Red Fort | Loc: Old Delhi, Delhi | King Name: Shah Jahan",
                "Mehrangarh Fort | Loc: Jodhpur, Rajasthan | King Name: Rao Jodha",
                "Raigad Fort | Loc: Mahad, Raigad, Maharashtra | King Name: Shivaji"), rows(fort, R.id.fortlist));
    }

    @Test
    public void tappingAFortShowsItsDetailsAndPicture() throws Exception {
        Intent intent = tap(Start.launch("Forts"), R.id.fortlist, 1);
        assertEquals(FortsDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(asList("Red Fort", "2"), asList(intent.getStringExtra("name1"), intent.getStringExtra("Id")));
        FortsDetail detail = Start.load(Robolectric.buildActivity(FortsDetail.class, intent));
        assertEquals(asList("Fort's Detail", "Red Fort", "Shah Jahan", "Old Delhi, Delhi",
                "Red sandstone walls; the Diwan-i-Aam and the Diwan-i-Khas",
                "Built as the palace of Shahjahanabad, Shah Jahan's new capital, it was the home of the Mughal"
                        + " emperors for nearly two hundred years.", "1639"),
                texts(detail, R.id.tool_bar_titile_tv, R.id.fortname, R.id.built1, R.id.add1, R.id.spec1,
                        R.id.History1, R.id.year1));
        assertEquals(Color.rgb(198, 40, 40), picture(detail).getPixel(0, 0));
    }

    @Test
    public void kingsEntryListsEveryKing() throws Exception {
        Activity king = Start.launch("Kings");
        assertEquals(King.class, king.getClass());
        assertEquals("Kings", text(king, R.id.tool_bar_titile_tv));
        assertEquals(asList("Akbar | DOB: 15 October 1542 | Death: 27 October 1605",
                "Shah Jahan | DOB: 5 January 1592 | Death: 22 January 1666",
                "Rao Jodha | DOB: 28 March 1416 | Death: 6 April 1489",
                "Shivaji | DOB: 19 February 1630 | Death: 3 April 1680"), rows(king, R.id.kingslist));
    }

    @Test
    public void tappingAKingShowsHisDetailsAndPicture() throws Exception {
        Intent intent = tap(Start.launch("Kings"), R.id.kingslist, 0);
        assertEquals(KingDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals(asList("Akbar", "1"), asList(intent.getStringExtra("name1"), intent.getStringExtra("Id")));
        KingDetails detail = Start.load(Robolectric.buildActivity(KingDetails.class, intent));
        Start.waitUntil(20000, () -> picture(detail) != null);
        assertEquals(asList("King's Detail", "Akbar", "15 October 1542", "27 October 1605",
                "Son of Humayun; father of Jahangir", "1556-1605",
                "The third Mughal emperor, who extended the empire over most of northern and central India."),
                texts(detail, R.id.tool_bar_titile_tv, R.id.name, R.id.birthdate1, R.id.death1, R.id.family1,
                        R.id.forts1, R.id.History1));
        assertEquals(Color.rgb(46, 125, 50), picture(detail).getPixel(0, 0));
    }

    @Test
    public void unreachableServiceLeavesListsAndDetailsEmptyWithTheDialogGone() throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            for (String entry : asList("Forts", "Kings")) {
                Activity activity = Start.launch(entry);
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                assertEquals(0, ((ListView) activity.findViewById(
                        entry.equals("Forts") ? R.id.fortlist : R.id.kingslist)).getCount());
            }
            KingDetails king = Start.load(Robolectric.buildActivity(KingDetails.class,
                    new Intent().putExtra("name1", "Akbar").putExtra("Id", "1")));
            assertEquals(asList("Akbar", ""), texts(king, R.id.name, R.id.birthdate1));
            assertEquals("Could not load the details", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void rotatingWhileTheFortsLoadLeavesNoDialogBehind() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // A port that takes the connection and never answers, so the list is still loading.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            ActivityController<Fort> fort = Robolectric.buildActivity(Fort.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            fort.recreate();
            assertFalse(loading.isShowing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        Start.waitUntil(20000, () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownIdsLeaveTheDetailsEmpty() {
        FortsDetail fort = Start.load(Robolectric.buildActivity(FortsDetail.class,
                new Intent().putExtra("name1", "Nowhere").putExtra("Id", "99")));
        assertEquals(asList("", "", "", "", "", ""),
                texts(fort, R.id.fortname, R.id.built1, R.id.add1, R.id.spec1, R.id.History1, R.id.year1));
        assertNull(picture(fort));
        KingDetails king = Start.load(Robolectric.buildActivity(KingDetails.class,
                new Intent().putExtra("name1", "Nobody").putExtra("Id", "99")));
        assertEquals(asList("Nobody", "", "", "", "", ""),
                texts(king, R.id.name, R.id.birthdate1, R.id.death1, R.id.family1, R.id.forts1, R.id.History1));
        assertNull(picture(king));
    }

    @Test
    public void picturesThatCantBeLoadedLeaveTheImageEmptyAndTheTextShown() throws Exception {
        // A second stand-in, with the same data and none of the pictures that it names.
        Path data = Files.createDirectories(Paths.get("target/no-pictures/stubs"));
        for (String file : asList("forts.tsv", "kings.tsv")) {
            Files.copy(Paths.get("stubs", file), data.resolve(file), StandardCopyOption.REPLACE_EXISTING);
        }
        String port = System.getProperty("http.proxyPort");
        String bare = String.valueOf(Integer.parseInt(port) + 1);
        Process withoutPictures = serve(data.getParent().toFile(), bare);
        System.setProperty("http.proxyPort", bare);
        try {
            FortsDetail fort = Start.load(Robolectric.buildActivity(FortsDetail.class,
                    new Intent().putExtra("name1", "Mehrangarh Fort").putExtra("Id", "3")));
            assertEquals("1459", text(fort, R.id.year1));
            assertNull(picture(fort));
            KingDetails king = Start.load(Robolectric.buildActivity(KingDetails.class,
                    new Intent().putExtra("name1", "Shah Jahan").putExtra("Id", "2")));
            Start.waitUntil(2000, () -> false);
            assertEquals("1628-1658", text(king, R.id.forts1));
            assertNull(picture(king));
        } finally {
            System.setProperty("http.proxyPort", port);
            withoutPictures.destroy();
        }
    }

    /**
     * Starts stubs/WebService.java on this port, serving the stubs/ folder under this directory, and
     * waits for its first line, which says it serves; where a stand-in already holds the port, this one
     * ends instead.
     */
    private static Process serve(File directory, String port) throws IOException {
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                new File("stubs/WebService.java").getAbsolutePath(), port)
                .directory(directory).redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        return process;
    }

    /** Taps the row at this position, as a user would, and returns the intent that it started. */
    private static Intent tap(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Each row's three lines, as the adapter shows them. */
    private static List<String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(String.join(" | ", texts(row, R.id.nametxt, R.id.location, R.id.kingname)));
        }
        return rows;
    }

    private static List<String> texts(Activity activity, int... ids) {
        return texts(activity.getWindow().getDecorView(), ids);
    }

    private static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) view.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return texts(activity, id).get(0);
    }

    /** The bitmap that the screen's image shows, or null. */
    private static Bitmap picture(Activity activity) {
        Drawable drawable = ((ImageView) activity.findViewById(R.id.img)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
