/*
 * Prepares an app's build folder, the temp directory under the app's own folder, from the data
 * saved for that app id. onCreate copies the app database into assets, then gathers image URIs
 * from the splash and about entries, the menu list and each menu's own list. It then copies those
 * images into assets/images, shrinking any larger than 720x1280. Last, it writes the package,
 * version and label into the manifest and makes the launcher icon. The steps share the parallel
 * lists held in fields, and each stage needs the lists filled by the stages before it.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import ir.lorlelia.appche.themes.bluxtheme.core.data.AppObject;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataStore;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.Urichecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class MakeItReady extends Activity {

    /**
     * These are the bounds an image must fit in. An image within 720x1280 is copied byte for byte,
     * and a larger one is scaled with FIT logic and re-encoded.
     */
    static int DESIREDWIDTH=720;
    static int DESIREDHEIGHT=1280;
    AppObject appObject;
    DataRegister dataRegister;
    DataStore dataStore;

    /**
     * menuImagesIds, menuImagesUris and menuImagesCacheFiles are parallel lists. Each menu entry
     * adds one value to all three in the same loop pass, so index i means the same entry in each.
     */
    ArrayList<String> menuImagesIds=new ArrayList<>();
    ArrayList<String> menuImagesUris=new ArrayList<>();
    ArrayList<String> menuImagesCacheFiles=new ArrayList<>();
    /**
     * listImagesUris and listImagesCacheFiles are parallel in the same way. A pair is added only
     * for list items that have an "image" key.
     */
    ArrayList<String> listImagesUris=new ArrayList<>();
    ArrayList<String> listImagesCacheFiles=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() is used without a check, so the starting intent must carry extras. For
        // example, mainRoot "/data/root/" and appId 5 give appPath "/data/root/Apps/5/", and
        // projectPath becomes "/data/root/Apps/5/temp/".
        long appId = getIntent().getExtras().getLong("appId");
        String mainRoot = getIntent().getExtras().getString("mainRoot");
        String appPath = mainRoot + "Apps/" + appId + "/";
        dataRegister = new DataRegister(this, appPath);
        dataStore = new DataStore(this);
        appObject = dataStore.getAppFromId(appId);
        String projectPath = appPath + "temp/";

        try {
            String imagesSource = appPath + "images/";
            String assetsFolder = projectPath + "assets/";
            //Copy Database
            FileUtils.copyFile(new File(appPath + DataRegister.dbName), new File(assetsFolder + DataRegister.dbName));


            //(1) Handle Splash/About Pages
            String splashUri = dataRegister.giveItToMe("splash_image");
            // The cache name returned here is used as a relative file name twice: as the source
            // under imagesSource and as the target under assets/images/.
            String splashCacheAddress = dataRegister.giveCacheToMe(splashUri);

            String aboutUri = dataRegister.giveItToMe("about_image");
            String aboutCacheAddress = dataRegister.giveCacheToMe(aboutUri);

            //(2) Handle Menu
            JSONArray jsonArray = new JSONArray(dataRegister.giveItToMe("menu_list_data"));
            // Each menu object must have "id" and "image". If either is missing, getString throws
            // a JSONException, which ends the whole preparation.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                menuImagesIds.add(jsonObject.getString("id"));
                String imageUri = jsonObject.getString("image");
                menuImagesUris.add(imageUri);
                menuImagesCacheFiles.add(dataRegister.giveCacheToMe(imageUri));
            }
            //(3) Handle Lists images
            for (int i = 0; i < menuImagesIds.size(); i++) {
                // Each menu id is also a key in the register for that menu's list. A null value
                // means no list is stored, and the menu is skipped.
                String listData=dataRegister.giveItToMe(menuImagesIds.get(i));
                if(listData==null)
                    continue;
                JSONArray jsonListArray = new JSONArray(listData);
                for (int j = 0; j < jsonListArray.length(); j++) {
                    JSONObject jsonListObject = jsonListArray.getJSONObject(j);
                    // Items without an image add nothing, which keeps the two list-image lists the
                    // same length.
                    if(jsonListObject.has("image")) {
                        String imageUri=jsonListObject.getString("image");
                        listImagesUris.add(imageUri);
                        listImagesCacheFiles.add(dataRegister.giveCacheToMe(imageUri));
                    }
                }
            }

            // A URI that points to bundled assets or resources needs no copying, so only other
            // URIs have their cached file copied.
            if (!(Urichecker.isAssetsUri(splashUri)||Urichecker.isResourceUri(splashUri))) {
                copyImagesWithResizing(new File(imagesSource + splashCacheAddress), new File(assetsFolder + "images/" + splashCacheAddress));
            }
            if (!(Urichecker.isAssetsUri(aboutUri)||Urichecker.isResourceUri(aboutUri))) {
                copyImagesWithResizing(new File(imagesSource + aboutCacheAddress), new File(assetsFolder + "images/" + aboutCacheAddress));
            }
            // The loop is bounded by the cache-file list but also reads menuImagesUris at i. This
            // works because both lists grew together in step (2).
            for(int i=0;i<menuImagesCacheFiles.size();i++){
                if (!(Urichecker.isAssetsUri(menuImagesUris.get(i))||Urichecker.isResourceUri(menuImagesUris.get(i)))) {
                    copyImagesWithResizing(new File(imagesSource + menuImagesCacheFiles.get(i)), new File(assetsFolder + "images/" + menuImagesCacheFiles.get(i)));
                }
            }
            for(int i=0;i<listImagesCacheFiles.size();i++){
                if (!(Urichecker.isAssetsUri(listImagesUris.get(i))||Urichecker.isResourceUri(listImagesUris.get(i)))) {
                    copyImagesWithResizing(new File(imagesSource + listImagesCacheFiles.get(i)), new File(assetsFolder + "images/" + listImagesCacheFiles.get(i)));
                }
            }
            //Set package, version and label in AndroidManifest.xml
            editManifest(projectPath);
            //Make Icon
            copyImagesWithResizing(new File(appPath + "ic.png"), new File(projectPath + "res/drawable-hdpi-v4/ic_launcher.png"));

        } catch (IOException | JSONException | SAXException | ParserConfigurationException | TransformerFactoryConfigurationError | TransformerException e) {
            // The steps after the failing one do not run, so the temp folder can be left partly
            // prepared. The failure is broadcast with the status RESULT_CANCELED.
            e.printStackTrace();
            sendMessage("خطا", e.toString(), RESULT_CANCELED);
        }
    }

    /**
     * The manifest is parsed and then overwritten in place. The document's first child must be the
     * root element, with package, android:versionCode and android:versionName attributes, and
     * there must be an application element with android:label.
     */
    private void editManifest(String appPath) throws SAXException, IOException, ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        String manifest = appPath + "AndroidManifest.xml";

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(new File(manifest));
        Node manifestFirst = doc.getFirstChild();
        NamedNodeMap manifestNNM = manifestFirst.getAttributes();
        Node manifestPackage = manifestNNM.getNamedItem("package");
        // On an attribute node, setTextContent replaces the attribute's value.
        manifestPackage.setTextContent(appObject.getPackageName());
        Node manifestVersionCode = manifestNNM.getNamedItem("android:versionCode");
        // The version code is turned into a string by joining it with an empty string. For
        // example, 3 becomes "3".
        manifestVersionCode.setTextContent(appObject.getVersionCode() + "");
        Node manifestVersionName = manifestNNM.getNamedItem("android:versionName");
        manifestVersionName.setTextContent(appObject.getVersionName());
        // Only the first application element gets the new label.
        Node applicationNode = doc.getElementsByTagName("application").item(0);
        NamedNodeMap applicationNNM = applicationNode.getAttributes();
        Node labelNode = applicationNNM.getNamedItem("android:label");
        labelNode.setTextContent(appObject.getName());

        // The identity transform serializes the changed DOM back to the same path, with
        // indentation on.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StreamResult result = new StreamResult(new File(manifest));
        DOMSource source = new DOMSource(doc);
        transformer.transform(source, result);
    }

    /**
     * The file extension picks the path. A .gif is copied unchanged. Other files are decoded, then
     * copied as they are or re-encoded.
     */
    public static void copyImagesWithResizing(File src, File dst) throws IOException {
        final String extension = FilenameUtils.getExtension(src.getAbsolutePath());

        if (extension.toLowerCase().equals("gif")) {
            FileUtils.copyFile(src, dst);
            return;
        }
        // If decoding yields null, nothing is written to dst and no exception is raised.
        Bitmap unscaledBitmap = ScalingUtilities.decodeFile(src.getAbsolutePath(), DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
        if (unscaledBitmap != null) {
            // For example, a 600x1000 decoded bitmap fits, so the original file is copied. A
            // 1080x1920 one is too large, so a scaled bitmap is written.
            if (unscaledBitmap.getWidth() <= DESIREDWIDTH && unscaledBitmap.getHeight() <= DESIREDHEIGHT) {
                unscaledBitmap.recycle();
                FileUtils.copyFile(src, dst);
                return;
            }
            Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
            try (FileOutputStream out = new FileOutputStream(dst)) {
                // A .jpg or .jpeg is written as JPEG at quality 75. Any other extension is written
                // as PNG, which is lossless, so Android ignores the quality value for it.
                if (extension.toLowerCase().equals("jpg") || extension.toLowerCase().equals("jpeg"))
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                else
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
                out.flush();
            }
            // The scaled bitmap is recycled only after the try-with-resources block has closed the
            // stream. The decoded source bitmap is not recycled on this path.
            scaledBitmap.recycle();
        }
    }

    /**
     * Broadcasts on "ir.lorlelia.appche.build.apk" with the extras "title", "desc" and "status".
     */
    public void sendMessage(String title, String content, int status) {
        // The status is an Activity result code. In the failure path of onCreate it is
        // RESULT_CANCELED, and the exception text travels as "desc".
        Intent intent = new Intent();
        intent.setAction("ir.lorlelia.appche.build.apk");
        intent.putExtra("desc", content);
        intent.putExtra("status", status);
        intent.putExtra("title", title);
        sendBroadcast(intent);
    }
}
