package co.com.ixdetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.WebViewer;
import com.google.appinventor.components.runtime.util.YailList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IxdetroTableTest {

    /** A screen that records the rows its GotRowSelect handler gets. */
    public static class RecordingForm extends Form {
        final List<Object> rows = new ArrayList<>();

        @Override
        public boolean dispatchEvent(Component component, String eventName, Object... args) {
            // ArrayList.add always returns true, so the event counts as handled exactly when it is
            // GotRowSelect; the short-circuit keeps other events out of rows.
            return "GotRowSelect".equals(eventName) && rows.add(args[0]);
        }
    }

    private RecordingForm form;
    private IxdetroTable table;
    private WebViewer viewer;

    @Before
    public void setUp() {
        form = Robolectric.buildActivity(RecordingForm.class).setup().get();
        table = new IxdetroTable(form);
        viewer = new WebViewer(form);
    }

    private String page(String name) throws Exception {
        String url = viewer.CurrentUrl();
        // The URL itself is the failure message, so a wrong page name shows where the viewer was
        // actually sent.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/" + name));
        return new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()),
            StandardCharsets.UTF_8);
    }

    @Test
    public void startSimpleColumnWritesOneColumnPage() throws Exception {
        table.StartSimpleColumn(viewer, YailList.makeList("Name", "Ann", "Bob"));
        String html = page("tabla.html");
        assertTrue(html.contains("<th>Name</th>\n  </tr>\n  <tr>\n    <td>Ann</td>\n  </tr>\n  <tr>\n    <td>Bob</td>"));

        File blocked = new File(viewer.CurrentUrl().substring("file://".length()));
        // Replacing the written tabla.html with a directory of the same path makes the next write
        // fail; both calls must succeed for that setup to hold.
        assertTrue(blocked.delete() && blocked.mkdir());
        try {
            // A new viewer has no URL yet, so a null afterwards proves the failed page was never
            // sent to it.
            WebViewer other = new WebViewer(form);
            table.StartSimpleColumn(other, YailList.makeList("Name"));
            assertNull("a page that could not be written is not shown", other.CurrentUrl());
        } finally {
            // Removing the directory lets later tests write tabla.html again.
            blocked.delete();
        }
    }

    @Test
    public void startSimpleTableWritesCsvPage() throws Exception {
        table.StartSimpleTable(viewer, "Name,Age\nAnn,30");
        String html = page("tabla.html");
        assertTrue(html.contains("<th>Name</th>\n    <th>Age</th>\n  </tr>\n  <tr>\n    <td>Ann</td>\n    <td>30</td>"));
    }

    @Test
    public void jsonEncodeGivesNestedArrays() {
        YailList rows = YailList.makeList(YailList.makeList("Ann", "30"), YailList.makeList("Bob", "41"));
        assertEquals("[[\"Ann\",\"30\"],[\"Bob\",\"41\"]]", table.JsonEncode(rows));
    }

    @Test
    public void startDataTableWritesDataTablesPage() throws Exception {
        table.StartDataTable(viewer, "Name,Age", "[[\"Ann\",\"30\"]]");
        String html = page("datatabla.html");
        assertTrue(html.contains("var dataSet = [[\"Ann\",\"30\"]];"));
        // The header string is split on commas, one title entry per column.
        assertTrue(html.contains("{ title: \"Name\" },\n{ title: \"Age\" },\n"));
        assertTrue(html.contains("window.AppInventor.setWebViewString(envio);"));
    }

    @Test
    public void updateSetsWebViewString() {
        table.Update("hello", viewer);
        assertEquals("hello", viewer.WebViewString());
    }

    @Test
    public void getRowSelectRaisesGotRowSelectOncePerRow() {
        // The viewer's string starts empty, so this call raises nothing. Repeating "Ann,30" then
        // raises only one event, and changing to "Bob,41" raises another, giving two rows.
        table.GetRowSelect(viewer);
        assertTrue("no row tapped yet", form.rows.isEmpty());
        viewer.WebViewString("Ann,30");
        table.GetRowSelect(viewer);
        table.GetRowSelect(viewer);
        viewer.WebViewString("Bob,41");
        table.GetRowSelect(viewer);
        assertEquals(Arrays.asList("Ann,30", "Bob,41"), form.rows);
    }

    @Test
    public void cellsAndTitlesAreHtmlEscaped() throws Exception {
        // The first list item becomes the header cell and the rest become body cells, both
        // escaped.
        table.StartSimpleColumn(viewer, YailList.makeList("<b>", "a&b"));
        String html = page("tabla.html");
        assertTrue(html.contains("<th>&lt;b&gt;</th>") && html.contains("<td>a&amp;b</td>"));

        table.StartSimpleTable(viewer, "<i>\n'x'");
        html = page("tabla.html");
        assertTrue(html.contains("<th>&lt;i&gt;</th>") && html.contains("<td>&#39;x&#39;</td>"));

        table.StartDataTable(viewer, "<u>", "[]");
        assertTrue(page("datatabla.html").contains("{ title: \"&lt;u&gt;\" },"));
    }

    @Test
    public void dataTablePageKeepsScriptWhole() throws Exception {
        table.StartDataTable(viewer, "say \"hi\" \\ now", "[[\"</script>\"]]");
        String html = page("datatabla.html");
        // Inside the script, </script> in the JSON comes back as <\/script>, and the title's
        // quotes become &quot; while its backslash is doubled.
        assertTrue(html.contains("var dataSet = [[\"<\\/script>\"]];"));
        assertTrue(html.contains("{ title: \"say &quot;hi&quot; \\\\ now\" },"));

        // A null JSON string is written as the literal null.
        table.StartDataTable(viewer, "Name", null);
        assertTrue(page("datatabla.html").contains("var dataSet = null;"));
    }
}
