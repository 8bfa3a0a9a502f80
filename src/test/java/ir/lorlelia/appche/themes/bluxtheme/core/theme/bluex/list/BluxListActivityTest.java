/*
 * Opens BluxListActivity on one menu entry of a recorded app and checks what it draws. An entry
 * stored in the old form (title, image, desc) is turned into the newer content form. Items in the
 * new form are drawn as a title followed by each content part in order. converOldJsobObjectToNew
 * is also checked directly.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list;

import static ir.lorlelia.appche.themes.bluxtheme.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ImageView;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluxListActivityTest {

    String path;
    DataRegister register;
    JSONArray entries;

    @Before
    public void setUp() throws Exception {
        path = recordApp(appObject("a", "a.b", 1, "1"));
        register = new DataRegister(app(), path);
        entries = new JSONArray(register.giveItToMe("menu_list_data"));
    }

    BluxListActivity openList(String id) {
        // The id picks which register key holds the entry's items.
        Intent intent = new Intent(app(), BluxListActivity.class).putExtra("path", path).putExtra("id", id).putExtra("appId", 3L);
        return Robolectric.buildActivity(BluxListActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsTheEntrysOldFormItem() throws Exception {
        BluxListActivity list = openList(entries.getJSONObject(0).getString("id"));
        List<String> texts = texts(list.getWindow().getDecorView());

        // Only two texts are shown, the item's title and its text; the picture is an ImageView.
        assertEquals(2, texts.size());
        assertEquals("اسموتی موکا", texts.get(0));
        assertTrue(texts.get(1).startsWith("آماده سازی :10 دقیقه"));
        // title, picture, text and the closing line
        assertEquals(4, list.scrollRoot.getChildCount());
        assertTrue(list.scrollRoot.getChildAt(1) instanceof ImageView);
    }

    @Test
    public void listShowsNewFormContentInOrder() throws Exception {
        // Stores a new-form list under key 55. The first item's content is text, video, text, and
        // the second item has no id.
        register.storeItForMe("55", "[{\"id\":1,\"title\":\"t\",\"content\":[{\"type\":\"text\",\"value\":\"a\"},"
                + "{\"type\":\"video\",\"thumb_big\":\"file:///android_asset/images/ice.jpg\"},{\"type\":\"text\",\"value\":\"b\"}]},{\"title\":\"no id\"}]");
        BluxListActivity list = openList("55");

        // The second item, which has no id, adds no text. The video adds no text either and is
        // drawn as a picture from its thumb_big.
        assertEquals(List.of("t", "a", "b"), texts(list.getWindow().getDecorView()));
        // Child 0 is the title and child 1 is the text "a", so child 2 is the video's picture.
        assertTrue(list.scrollRoot.getChildAt(2) instanceof ImageView);
    }

    @Test
    public void oldItemsConvertToContentWithOnlyTheirFields() throws Exception {
        JSONArray content = BluxListActivity.converOldJsobObjectToNew(new JSONObject("{\"id\":7,\"title\":\"t\",\"image\":\"i\",\"desc\":\"d\"}")).getJSONArray("content");
        // The image part comes first, then the desc as a text part. The id and title are left out
        // of content.
        assertEquals("{\"type\":\"image\",\"path\":\"i\"}", content.getJSONObject(0).toString());
        assertEquals("{\"type\":\"text\",\"value\":\"d\"}", content.getJSONObject(1).toString());

        // Without an image, only the text part is made.
        content = BluxListActivity.converOldJsobObjectToNew(new JSONObject("{\"id\":7,\"desc\":\"d\"}")).getJSONArray("content");
        assertEquals(1, content.length());
        assertEquals("text", content.getJSONObject(0).getString("type"));
    }
}
