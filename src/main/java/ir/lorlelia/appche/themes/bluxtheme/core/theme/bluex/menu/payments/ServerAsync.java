/*
 * Uploads locally stored payment events and marks the ones the server confirms. A ServerAsync runs
 * doIt off the main thread, then calls the optional OnServerAsyncFinished on the main thread. doIt
 * reads events from UserDataStore, sends them as one JSON array through syncPayments, and flags
 * each reply entry whose status is "yes" via setPaymentSynced. syncPayments can also be called
 * directly: it posts a form of app and device identifiers through RequestServer and returns a
 * nested reply object as text, or null.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments;

import android.content.Context;
import android.os.AsyncTask;

import ir.lorlelia.appche.themes.bluxtheme.core.data.AppInfo;
import ir.lorlelia.appche.themes.bluxtheme.core.data.Codec;
import ir.lorlelia.appche.themes.bluxtheme.core.data.Mixer;
import ir.lorlelia.appche.themes.bluxtheme.core.data.Rotator;
import ir.lorlelia.appche.themes.bluxtheme.core.data.Scrambler;
import ir.lorlelia.appche.themes.bluxtheme.core.data.Shifter;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockData;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.RequestServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAsync extends AsyncTask<String, Void, String> {

    Context context;
    boolean doForEvents;

    /**
     * Null when the two-argument constructor is used, in which case onPostExecute does nothing
     * beyond the superclass call.
     */
    private OnServerAsyncFinished onServerAsyncFinished;

    public ServerAsync(Context context, boolean doForEvents) {
        this.context = context;
        this.doForEvents = doForEvents;
    }

    public ServerAsync(Context context, boolean doForEvents, OnServerAsyncFinished onServerAsyncFinished) {
        this.context = context;
        this.doForEvents = doForEvents;
        this.onServerAsyncFinished = onServerAsyncFinished;
    }

    @Override
    protected String doInBackground(String... params) {
        doIt(context);
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs on the main thread after doInBackground; the callback receives no data, so a
        // listener learns the outcome only by re-reading UserDataStore.
        if (onServerAsyncFinished != null)
            onServerAsyncFinished.onFinished();
    }

    /**
     * Locks on this instance, so two calls on the same ServerAsync never overlap; separate
     * instances can still run at the same time.
     */
    synchronized
    public void doIt(Context context) {
        try {
            UserDataStore userDataStore = new UserDataStore(context);
            ArrayList<PaymentEvent> paymentEventsList = userDataStore.getPayments(false);
            JSONArray jsonArrayPayments = new JSONArray();
            for (int i = 0; i < paymentEventsList.size(); i++) {
                try {
                    // Each event's toString output is parsed back into a JSONObject; an event
                    // whose text is not valid JSON is logged and left out of the upload.
                    jsonArrayPayments.put(new JSONObject(paymentEventsList.get(i).toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String syncReq = syncPayments(context, jsonArrayPayments.toString());
            // A reply that does not parse as a JSON array throws here, and the outer catch ends
            // the sync with nothing marked.
            JSONArray jsonArrayPaymentsResponse = new JSONArray(syncReq);
            for (int i = 0; i < jsonArrayPaymentsResponse.length(); i++) {
                JSONObject jo = jsonArrayPaymentsResponse.getJSONObject(i);
                // Each entry needs "id" and "status" keys; a missing key throws and stops the
                // loop, though payments already marked stay marked.
                long paymentId = jo.getLong("id");

                String saved = jo.getString("status");
                if (saved.equals("yes")) {
                    userDataStore.setPaymentSynced(paymentId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String syncPayments(Context context, String paymentEventsStr) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Each form key comes from running its literal through Codec.wrap, scramble, mix, shift,
        // rotate and Codec.wrap again, innermost first; the same chain yields the request address
        // and the reply keys below.
        hashMap.put(new Codec().wrap(new Rotator().rotate(new Shifter().shift(new Mixer().mix(new Scrambler().scramble(new Codec().wrap("PUVFSWJSUk9af0pgYT4=")))))), BlockData.getAppDbId(context));
        hashMap.put(new Codec().wrap(new Rotator().rotate(new Shifter().shift(new Mixer().mix(new Scrambler().scramble(new Codec().wrap("PXN0c2FNdGBqPg==")))))), BlockData.getMyDbId(context));
        hashMap.put(new Codec().wrap(new Rotator().rotate(new Shifter().shift(new Mixer().mix(new Scrambler().scramble(new Codec().wrap("PUVUUGx9Xl9qPU5Paz4=")))))), paymentEventsStr);
        // The version code is sent as a decimal string.
        hashMap.put(new Codec().wrap(new Rotator().rotate(new Shifter().shift(new Mixer().mix(new Scrambler().scramble(new Codec().wrap("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))), "" + AppInfo.getVersionCode(context));
        hashMap.put(new Codec().wrap(new Rotator().rotate(new Shifter().shift(new Mixer().mix(new Scrambler().scramble(new Codec().wrap("PT1eOmk+")))))), AppInfo.getInstallId());

        String res;

        try {
            // Posts the five fields to the address the chain yields; any exception from the
            // request or from parsing is logged, and null is returned.
            res = RequestServer.requestServer(new Codec().wrap(new Rotator().rotate(new Shifter().shift(new Mixer().mix(new Scrambler().scramble(new Codec().wrap("PUVFSWt3SnZUOD1fYnx0YGFZWmBpfFJfbFxBwoFreEpgWXRwOmF/SmBZflFgaX1ZdmtwVlBseFI6VH53TGs4WlBpPg==")))))), hashMap);
            JSONObject res_json = new JSONObject(res);

            // The nested object is returned only when one reply field equals the expected value,
            // both derived by the same chain; any other value falls through to null.
            if (res_json.getString(new Codec().wrap(new Rotator().rotate(new Shifter().shift(new Mixer().mix(new Scrambler().scramble(new Codec().wrap("PcKCXlBscFo7az4="))))))).equals(new Codec().wrap(new Rotator().rotate(new Shifter().shift(new Mixer().mix(new Scrambler().scramble(new Codec().wrap("PUVFf11cXjhZTF45XT4=")))))))) {
                return res_json.getJSONObject(new Codec().wrap(new Rotator().rotate(new Shifter().shift(new Mixer().mix(new Scrambler().scramble(new Codec().wrap("PUVFWWE4Tk9iPg=="))))))).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }
}
