/*
 * Builds and runs a splash screen whose background, logo and title come from stored settings, in
 * one of three modes chosen from the launching intent: an editable preview, a demo, or the
 * released app. onCreate stacks absolutely positioned views on a root layout and reads three
 * stored strings. It then hands them to the static updateColors, which classifies each string as a
 * plain old-format value or a JSON object and sets visibility, colors, sizes and image loads,
 * calling handleShowLogo and then setSplashSize for logos that need a frame. In edit mode, marker
 * icons launch chooser screens whose results come back through onActivityResult, where they are
 * stored and redrawn. In the other modes a delayed runnable either opens a block notice or opens
 * the menu and finishes the splash.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.squareup.picasso.Picasso;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockData;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.OnBlockCheckedListener;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.OnSubmittedMeListener;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.BluxMenuActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.CacheReadyListener;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.UriUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.Urichecker;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the per-launch state read in onCreate (mode, panel size, storage path and the three stored
 * splash strings), which the instance methods updateColors, showMenu and onActivityResult reuse.
 * The static helpers take everything as parameters instead, so they only touch the views passed to
 * them.
 */
public class BluxSplashActivity extends Activity {

    /**
     * Values for appMode, compared through unboxing: EDIT when the intent carries a panel width,
     * DEMO when it carries a path but no width, RELEASE when it carries neither.
     */
    public static final Integer EDIT = 0, DEMO = 1, RELEASE = 2;

    /**
     * Key-value store rooted at path; every stored splash setting is read and written through it,
     * and it also maps image URLs to cached file names through giveCacheToMe.
     */
    private DataRegister dataRegister;

    /**
     * Full-panel layers added to viewRoot in this order: the solid color layer, then the
     * background image, then a half-transparent overlay. Later children draw on top, so the
     * overlay darkens the image beneath it.
     */
    AbsoluteLayout splashBackgroundColor;
    AbsoluteLayout splashBackgroundHover;
    ImageView splashBackgroundImage;
    /**
     * Logo view; its size, tint and border are set by updateColors and setSplashSize, not in
     * onCreate.
     */
    RoundedImageView splashImage;
    /**
     * Frame view behind the logo; it is created at zero size and gets the logo size plus a border
     * on each side from setSplashSize.
     */
    AbsoluteLayout splashImageBorder;
    TextView pageName;
    ImageView textMarker;
    AbsoluteLayout viewRoot;
    /**
     * Size of the drawing area: the values passed by the editor in EDIT mode, otherwise the device
     * screen size. Every position and size on this screen is computed from these two numbers.
     */
    public int panelWidth, panelHeight;

    /**
     * Raw stored settings; each may be a plain old-format value or a JSON object, told apart by
     * the static old-mode checks below.
     */
    String storedSplashColor;
    private String storedSplashText;
    private String storedSplashImage;
    private boolean isSplashBgOldMode;
    private boolean isSplashImageOldMode;
    private boolean isSplashTextOldMode;
    /**
     * One of EDIT, DEMO or RELEASE, fixed once in onCreate and read by the layout, loading and
     * navigation code.
     */
    int appMode;
    /**
     * Directory prefix for stored data; cached images live under its images/ subfolder.
     */
    String path;
    /**
     * Id read from the intent outside RELEASE and passed on to the menu in showMenu.
     */
    long appId;
    DiskCache diskCache;
    private ImageView markerImage;
    /**
     * Widest the title may be: the panel width minus two side margins. It is kept as a field so
     * onActivityResult can re-clamp a newly chosen title the same way.
     */
    int fixWidth;
    /**
     * Base64 text of an image, decoded to bytes in onCreate and loaded with Glide into the bottom
     * strip only when the manifest metadata selects that case.
     */
    String base64CopyRightData="iVBORw0KGgoAAAANSUhEUgAAAtAAAABJCAMAAAAjf+EMAAAB+1BMVEUEE04EE00FBgcEE0oEEkgEEUQEEUMEDzkFBggEED0EEkYEE0wEET8EDzgEEUEEE0sFBwwEEkUEDjIEEDsEEkgFBgkEED4EDzYEEUIEE0wFCyQFBgkFCyIFChsFCBMEDSsEDjEFCRYFBw0FBgkEEUEEEkcFBxAEDjAEDi8EDS0FCBIFDCkEDjEFDCUEED4FBwsEDS4EDzUFBw4FCh8EDS0FDSsEDzUFChsFCRkEDjMFBgcFCBEEDzcFCyAFDCgFBxAFDCgEEDoEEDwFDCcFDCYFDCkFCyUFCBEFCyIFCh4EE0oFCyEEDjQFCyMFBw0FCyQFCBQFCBQFCRgFBgcFCRkEEkUFCRcFCBQFDSsFCh0FDCcEDzcFCh0EDS0FCh8FCRoFChwFBw0FCRYFCRcFCRoFCRYFBw0GBgYFCBQFCRUFBwsFCRcFBw4FCh0GBgYFCRkFBgcFCBIFBgcGBgcFBwsFBw8FBgoFBwwFCBEFBwwFCBEFChvS09b09fi+v8Pp6uwDfYCrrLACnJ8BztG4ubzIycvExcjk5egENTjv8PIB3uHf4OKjpKeBgoUGBgZydHmMjpMB9vnZ2t0CsbSys7ZtbnJXWF4EUVM/QkwB5unh4+U3OT46PUQB7vEDjpAEaGtdX2Z7fYQCwcScnqP29/mTlZhjZW76+/0B/P8VcxzQAAAAp3RSTlMBBLwNEBsfOLkvFgYoOyUKrxlKMxKzKkAhCHC1doedXkyUrLcjFKZQUlagYk5rLLJURKl8WVxChYtHvqQ9e2WhZDUxaGpgbaN0gAt4RnKncZuajsCNGJGZW39nP4JYfoqDrZaTiZeuypeSsZCrhK2Pxp/Dqrqbo56qt5R70/rG6sGwzePQzr7fs/Hr6L2206Kf+93Wwa+lvIbx5KSW9sfAlZLdqPi4hySUmWcAABCGSURBVHja7NmFdhNBFMZxNAR3LQQJbsEluBZtCFZcihQtFAn2Djwz883ce3fuzJ4soTk5C+y/cHiBX79zdxj35UurVq4uHLF9bNMuNODXUh2TvgR9Tq/ZHBwcfEF993qZ9Pr166vcdeoAemh6+vTpCm6/7RF179758+dvSw9sP7yOmC6i5bZzrsuosUw669rGnT596tQd21F0HG2hzkgr0d69e29Re/bsuW/a5Nph24g2cFtdq2zzbAepS9ROtI9bbLprO4xmclOoE9x86aRtKrfdtEg1g5rltZZbsmRJKWlyabLXXHQDTdOtcy2QJnETU7tgmi0tRdP9xkeNi8sGLQ3gRzAPtArQBegcgm61Bqr1enmhqVZ7pZqDRlSPTZp5vNu6/v7+Y+nWKxVP96AU+l7tcr4pEX7A5nB7vkm3+GbgwlvL5gS38CbXElCjU4hpH5eENlQTbESuAVtkk2pPdsA6hr3TJqqRqEaiWlhLIC0RaZjGX21aqxbRXEkS0Ep1BmhdCBop0ahD0LVa9f3Pn8MfbNdUddUE6ZOpzFVN31CfhN8NCb8YtufcY2rNG9Ouryb3O7GeO0T1o2ObXaOjFeoKapqs/meuoaEho/4JdRNB/rt3gXyyL+7R27dAD/XoAbfbdAQF2i9zjUZDwMuWE3dQpwi67DdKmLNzb7yRjDdFyhXznS7RTcKV7lThyWRPTdpOadrxWjNrKdhqpGA71Ux7UnvVYwddLtd/moaD3kd9iNLqlXfVN5UH/hXluLPzNV/9hLkQt5vvjI8ycQTiFBkH8oQ4fHNyvDjhMuxvqXu20LfWnQBvcKJ7m0mmHLw92yhFNtPm/U50K9qaNcJya9siG6oT15JSnQo7nOzsuebSTK8Lt7odaElQoy6AHg5B4yfe8c5BL6zh55sGDck2s9udgr5i/gSgoflZJmh1qmSBhuZM0CwamlNAy0mSDTq6SJJrJBs03SFjAg3NHYDGT/dB/8FC9/WVh41nQht37Xf5lpH5t2rV+nkXCPtFyfHxxmYODwim20MUK8PhMDevADEpprRjSGbExJiKHZNiys3yES/9FYnir0heZjmxkQwzCq/rmHKiWd/WyKOc8rGIgFk0S0SZS9U8xpNjzKC7ckOPjPS9N4MMu9HVrCK1VJVL2HIEl4ruZ2yw7at8TxJeDnwp+HURYb4u6PMRfG2rbcEBjQv6un9Ax1+OcExfjSi5LxAhzrih9VOIG2V1QCP9AIIg2RY+gOjvxIxhzrihp3hZx1w4y2I5nbNe5lhz9g3NxQd010Ev/GBAY34VZl22Zcn7DoymGGeFTDE0u5Rn0Ux3RQVpzU1gtt+DkEyWofklAmdgxvcgMNtSX/mA2SSrfFssI/20pzm7AwPpdz3ifCd41etwmPWjh+astjnWnFwaPQJdyjFon/SEqC6C5gQzOLcBPZoFGnUD9O2/CLS+NmLQxULnF3Ql16C3BW8auJz/H9B5Xui2jrNPZyrUDM5ruDc+ZxR//RHl9Ndn9fyM01lrvolSn5/17ayfnwkzOCeYkdbMnMWy7PP/DDrPC12ALkAXC90z0JUCdA5BlwrQGjRrLhb6bwVd6hpoBNBJBegCdK9BTy5AF6D/JdDFQheguwQ6F/+xkt+FrgO0M1w3/QWgXwyhXoJGvQONcg/6Fzt3r5w2EEUBuEoeI00ewjN5gVCmonKZJuMXSLHrZREKPxYjRQhBANs4/jl6zNwrK4aVZIQCzBiyp5BnWMpvzuzelXlXDppS8fpoNWjzUMg5KdAfTNCcFPR/29Bv5Or71Tm0BW1BHyPo9xa0BX1KoI+koQ9/KOy12q086PlwviNo19sH6KfAgj5AQ9e5WNkdNGXN8eFBj5LEMV+F/hwCwzpTjiJoAXg1QS8LoKcPgAW954bm7HxT+KZBt5NkkAN9BXR2Ah2B4tcCraELDQ3gzoLetqEt6Oe0kuQ6B7qzK+iFAkSthtYAdB70AxBY0Laha4NO9gzaD2MlFqFfBVoz5yAFrQCoPOiuBX0KDf2JshfQnArQnBVoTgY63BI0Jw/al1AxlbT0N4MWEGdnAppBTxXU1IKuA5rzD1OOYwZd0dDfN4C+2hZ0LOSYOa+B7gOYzQDIV0Av/GfPgOCH5j30VEzPz4ug7y3oStD159BvF/Rk5Dh7AH1bA3QcGaAVIBi02dDSpwe8UtA+gS+CPucUQf+woLdt6JMAzSOKPYBumaCHG0DPFcQ6aA+QCxP0N7/vN5u+9Mr30EsA5pbDgrYNnYHmEUU56NvWpBL0TQp6sAH0vNPJgU57dX0PLYGIQJfeFHqPJaA1gKV5KOQtR9TtuvpuK9BPwoI+nob+tD3oifOT6rUEdC9d+Om0NoEeXScTEzRrNkCPJRCbv5I0BsVdm3K4QL/89dFhH/0CaC1BCfJju0AiTVdXg3YBbUHv8D+F9KDUvfo+POgRqaX0CqAnv5Isg/broK+TxNkImtIHOgbouQLHW4GOAQxLQacrJujFDGnuM9D3QqWg7/GSvp5WgBZA34IuzKGPHrSToW3lQU/Ses5QX496r4Bu05eqQHfIjgH6CmnkeDWHDoHwBbT3GKeg5eyyeUF6hQF6oUCRwGUGGoBPoJcSgNCuAufBDfKgp1GQYo6U0I07AHcW9Kk1tMNq24MS0PRZMqJ9Rzsz7YxueiWge7R0UwE6BhCvge4wvLGk9RXoR/7OX9AKiAi0D6B54QHSAM39PFteAm4GmshqAk1/oPlMGIR4TlcboANizqAFfdJoKHpa0CfW0DfE8Vfv44Ds5kC32fPzlKP10uJlh0Ja/L3pUMhRgLcCPWfKX74wYW91U8j7ksxzzLgJtAeo5sUCQLAGOgIgvn4l0N0MtAtcnqUFHWVDjqV4ACc0QLtAyKAVoBuNH0D38KA5RwT6Dzt3sJwoEIQB+LR7zjvkAbYql32EeLVqK0+wx71s1R5hEBAlCKWCitFEoyYxj7n9DwOIMtHUxi0g9AEVNbl86erp6czpGVpEwbocVFY4NtXRhHIPdLgeOknbLlxz0EEeaPqucwy0RVjTLgeJVCfUhu6RrxQ07grQgCym7WbU5ZgR1B3QJN+njZUB1TECNJI1ZejpSEnbdqtbXkpnQNMtnTy/4C+k0RjQQw16P0OXG/SSlIaXHLRzsCi0wwS08RBVHXmg0fM7Bhq74Clogmxhq9AlUSnoORJ2BJrgKQQaqdki0EjAO6DB8adoRCegu98zfeiBEi0NO7ugN/gmSugIdKMGXbkMHSLtLvnOyqt0Y8UOBOfWhQT06wkZ2sqAfgbo+Q5oCjLY454BjhFoJkCzLGiNUrnCGAPLCDR9U9sFvemKTkdmUTjFYpE8T1GNrCLQLzXoSmXoS1AV0coH3UIzOs7P7y051DkHPUZ1m4Imfz5A4wPNpjKac9CeKlI0amtk6D5uaCg5sqDdbRI+B63jaT8GvbFUwVm07Sz6afDsbyGYLwl5Db2qM3TlMvTlcpiAHrbsPdBhK4g1m2v07ozlAehWQG+sc7scc6iy2u02lzRJQUNsr+0CntL0+Iu2pQmiTDxhwqXiKeAag0YwNRGtMRZ9E0m70+koWtKHTjZW4F3rKKip8STK3k+6rtGrk0B/pgPPi3v66Iltu3DNu3K4SGO4Di/suzfetwn08AD0tbVNwxV96HRbBaF6TWhPXqZPso+zvY0VnSFmW1kog93/KUx+3VOsPb4xqEGX5vTRd46PGlKupsH3VGxH6nnJh5MOQV+3E5huZpZjrqQbKxMr/lDPG99G3vou7mHYTos8P+bPQytxu7mvp0lb9fVp9p9kp+Jz1rQbcZ/qeEAbugZdtQydzEMvnByqznphJ8NJLfMhh7MT2Mk8dBY0xWTURngH03ae1ev5o3m09e3hM6MJxkefGWPuPXWirZniTm5u7l1/xlzpgP+AIfq0LnzcMNah0Pv703aIFd5a0c637netDS0MV52u0nlp1KArkaH/nGPAfxEElT3b7hOBPpKhEZ8E9NkPa/xRHzRTxAyNi3zru3ig7QCgDQnoFkAv7COgx+MadFlAf6k4aPsO7WcTlxzQxqv568qgYZA3QY9VdVyDLgnoqmdoNOtME5cc0Abu4wLRMtDkGe2MGnQ5QBc3Q3/MgefgavDLcdDQfBT07zIuCs8PGvGPoBFnyNDS86FT0O8/8DyN/wwaoo2lQRdZyWEvkpIDoI+VHGmKrkEXEnR+hkbI23alAv0tpN1xI5QtCqnGNrAolIIWi8IadElAf60+aExzLCSg+Ya4cfUmaEQNuiygi52hP+TkJBOb27I+tHkq6KLU0BQfBxpRbtAc9ddMFBX03/bupqepKAjjeOLC9Au4sQkLm7C0+4a1S11gSDS+kWAqYJTwUqhsjO7Z+nWd55znzDDMpZfa2lzo+ZPwCX6ZzJ3etMv7KrDf6jmCFtG/7tWvYEndnNDduHJg51gm6E5+t93Bn1lf1vjzfv2sWwXdCNpaB9AHBw/ndwor6DqhK+g1An0PJvRopb8ky9pBb0TQ0vpeOboBuuvvQ+NfBV1fH30w70NX0BX0Q5nQIG09CrWiZkI6mN5lkO1Jb5poRtJFNUXbHg3VIJ1QU3QxvcNAOqEmaTPNSFpMSyCdEtIwzUjamQZpoqZqAf1inUF3d0JX0P8IWkiXaHqdQNcJnUBfSHnpKJ43W0CDcwXdPdB3mNBsZaD7R+Px+FgS0tvIo55fNRZpjaRZMv01d6GLdJjRahqic840SCfUIJ2iaaSLtBTfijbV2bQE0jSNRRo50jlPmqoLaUNN0hBN1SSNCmkE0imSDqYVdSSNSDqa3sp1a0KvDnS/3xtfXY2PUsexbVec4Kc3Gwym02n/eol4PFJn3rsSgefgWxPdzL/fobwhm31m4A3ahvt76jX7yJQ2WKf4iMgAG6gtf5QuuKGaAbaqfovIukzqJX2FEklLJM1sTJO0RdSlghp51pE0TbP40YrLm46ko+olg+71RlfS2EfgoRbizcanrv7Q8aZw2M5Rdiku2dRN2YyrCNPBbbI5tJnR3kMmm71LZdZMSSO/hLwqFdXuMVEqsItqc03VkTVN27RuH9WUDdMFdSSNSDqYNtVErUXTN1wvDpqmGWUvETT+YselBUD301oyzaLddY9r9spAYw+R2kFzC1kYtC7V7aBzHjRqB627x2Kg0RygH/8n0OzuoIfDwZF4btwvXN5rj50OJEJlAOumcN6hdZnWp8NnZc8IBw9N7N72IbgdpP3H4LZpNBykkY1k7tD+IP3hDRdpvUe37NAQzNy+4dbomYP5vRR2aDJmTbO5dYdmDrJZjpAXWjnmv3KwJX/0PZm8HIxGPd4nXIngN9cz6URzH5GUJj7MU+v8WhsbZ5ZN1y/ohwtO99Ehg1LvdC8+733SslU6Tf8uBeslanruYxBLsBq42sEZQazmF2XKJV3KjY+A0Bt2ZaXL+AI08gsz2mIz/Mal+bmm09jyiiPjsDXTMSuSveWI2RyX0bw46PPzybA3eJK9nsyojW5Qq501xxGLvOB9a2cHeOmX0XC8w5lhAmYgDMTXunGSK4TRU+4OJtkd5YA4vqxBxmaZiin5dsd+m0ARcnz4K5TjlS4++zUfNghZi5ZRhgzPt502mi23gFbIEbQ6NsyrAT3B3wpAH1bQFfQ8oP8Ckk9dhBNNbGIAAAAASUVORK5CYII=";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fonts and screen scaling are set up before any view is created, because every size below
        // comes from ScreenController and the title uses a typeface from LoadFonts.
        setContentView(R.layout.bluex);
        LoadFonts.loadFont(this);
        ScreenController.init(this);

        // check release or edit mode
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            // Editor launch: the panel size comes from the intent, so the preview is drawn at the
            // editor's panel size rather than the device screen size.
            appMode = EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        } else {
            // A path extra without a panel width means DEMO; no such extras means RELEASE. Both of
            // these modes use the full screen size.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("path")) {
                appMode = DEMO;
            } else {
                appMode = RELEASE;
            }
            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);
        }


        // Only RELEASE prepares its own database and uses the app-private files folder. A failed
        // preparation is logged and startup carries on with whatever is already there.
        if (appMode == RELEASE) {

            try {
                PrepareDatabase.createDataBase(this);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            //get database path
            path = "/data/data/" + getPackageName() + "/files/";


        } else {
            // Reached only in EDIT or DEMO, both of which required non-null extras, so getExtras
            // cannot be null here.
            appId = getIntent().getExtras().getLong("appId");
            path = getIntent().getExtras().getString("path");
        }
        dataRegister = new DataRegister(this, path);

        // Neutral gray behind all layers, seen wherever no layer covers the root.
        viewRoot = (AbsoluteLayout) findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#cccccc"));
        // Settings are read once here; onActivityResult updates these fields as the user edits
        // them.
        storedSplashColor = dataRegister.giveItToMe("splash_color");
        storedSplashText = dataRegister.giveItToMe("splash_text");
        storedSplashImage = dataRegister.giveItToMe("splash_image");
        //set root of view
        splashBackgroundColor = new AbsoluteLayout(this);
        viewRoot.addView(splashBackgroundColor);
        // Layout params are changed only after addView, because the view receives its params from
        // the parent when it is added.
        splashBackgroundColor.getLayoutParams().width = panelWidth;
        splashBackgroundColor.getLayoutParams().height = panelHeight;
        splashBackgroundColor.setX(0);
        splashBackgroundColor.setY(0);
        splashBackgroundImage = new ImageView(this);
        // CENTER_CROP fills the whole panel with the background image and cuts off the overflow
        // instead of leaving bars.
        splashBackgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewRoot.addView(splashBackgroundImage);
        splashBackgroundImage.getLayoutParams().width = panelWidth;
        splashBackgroundImage.getLayoutParams().height = panelHeight;
        splashBackgroundImage.setX(0);
        splashBackgroundImage.setY(0);

        splashBackgroundHover = new AbsoluteLayout(this);
        // Alpha 0x80 makes this dark layer about half transparent; updateColors shows it only for
        // image backgrounds.
        splashBackgroundHover.setBackgroundColor(Color.parseColor("#80344036"));
        viewRoot.addView(splashBackgroundHover);
        splashBackgroundHover.getLayoutParams().width = panelWidth;
        splashBackgroundHover.getLayoutParams().height = panelHeight;
        splashBackgroundHover.setX(0);
        splashBackgroundHover.setY(0);

        splashImageBorder = new AbsoluteLayout(this);
        viewRoot.addView(splashImageBorder);
        // Zero size until setSplashSize gives it the logo size plus a border on each side.
        splashImageBorder.getLayoutParams().width = 0;
        splashImageBorder.getLayoutParams().height = 0;
        splashImageBorder.setX(0);
        splashImageBorder.setY(0);


        //set Logo Image
        splashImage = new RoundedImageView(this);

        // Only API levels 11 through 17 get a software layer for the logo; all other levels keep
        // the default layer type.
        if (Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
            splashImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // White tint by default. updateColors replaces it with a contrasting color, or removes it
        // for framed logos.
        splashImage.setColorFilter(Color.WHITE);
        viewRoot.addView(splashImage);
        //set logo text
        pageName = new TextView(this);
        pageName.setTextColor(Color.WHITE);
        // The raw stored text goes in first; updateColors later replaces it with the extracted
        // value when the setting is in the JSON form.
        pageName.setText(storedSplashText);
        pageName.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        pageName.setTypeface(LoadFonts.sansReg);
        // Text size in pixels: 1.2 times the scaled 36 unit.
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenController.getPanelHeightInRelation(panelHeight, 36) * 1.2f));
        viewRoot.addView(pageName);

        // measure(0, 0) measures without limits, which yields the title's natural one-line width
        // for comparison with fixWidth.
        pageName.measure(0, 0);
        // Worked case: if getPanelHeightInRelation(panelHeight, 100) returned 150 on a 1080-wide
        // panel, fixWidth = 1080 - 300 = 780. A 500 px natural title keeps 500 and is centered at
        // x = 540 - 250 = 290. A 900 px title is cut to 780 and centered at x = 540 - 390 = 150.
        fixWidth = panelWidth - ((int) ScreenController.getPanelHeightInRelation(panelHeight, 100)) * 2;
        if (pageName.getMeasuredWidth() <
                fixWidth) {
            pageName.getLayoutParams().width = pageName.getMeasuredWidth();
        } else {
            pageName.getLayoutParams().width = fixWidth;
        }
        pageName.setX((panelWidth / 2) - (pageName.getLayoutParams().width / 2));
        // The title's top sits a scaled 27 units below the vertical centre, under the logo, whose
        // bottom edge updateColors places near that centre.
        pageName.setY((panelHeight / 2) + ScreenController.getPanelHeightInRelation(panelHeight, 27));


        //set markers
        markerImage = new ImageView(this);
        // Picture marker. Its top-right placement here uses the logo's not-yet-sized params, and
        // updateColors and setSplashSize place it again once the logo has a size.
        markerImage.setImageResource(R.drawable.marker_top_right);
        viewRoot.addView(markerImage);
        markerImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        markerImage.getLayoutParams().width = markerImage.getLayoutParams().height;
        markerImage.setX(splashImage.getX() + splashImage.getLayoutParams().width);
        markerImage.setY(splashImage.getY() - markerImage.getLayoutParams().height);
        // Markers are editing handles, so they are shown only in EDIT.
        if (appMode != EDIT) {
            markerImage.setVisibility(View.GONE);
        }


        ImageView markerBg = new ImageView(this);
        markerBg.setImageResource(R.drawable.marker_top_left);
        markerBg.setTag("colorPicker");

        viewRoot.addView(markerBg);
        markerBg.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        markerBg.getLayoutParams().width = markerBg.getLayoutParams().height;
        // Fixed in the top-left corner, a scaled 10 units in from both edges.
        markerBg.setX(ScreenController.getPanelHeightInRelation(panelHeight, 10));
        markerBg.setY(ScreenController.getPanelHeightInRelation(panelHeight, 10));
        if (appMode != EDIT) {
            markerBg.setVisibility(View.GONE);
        }
        markerBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Background chooser; its result returns with request code 15 and replaces
                // splash_color.
                Intent i = new Intent(BluxSplashActivity.this, ChooseListOfSplashTypeComponent.class);
                startActivityForResult(i, 15);
            }
        });


        textMarker = new ImageView(this);
        textMarker.setImageResource(R.drawable.marker_bottom_left);
        viewRoot.addView(textMarker);
        textMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        textMarker.getLayoutParams().width = textMarker.getLayoutParams().height;
        // Must run after the title is sized and placed, because it positions the marker from
        // pageName's x, y and measured height.
        updateTitleMarque();
        if (appMode != EDIT) {
            textMarker.setVisibility(View.GONE);
        }
        // text
        textMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {



                JSONObject jsonObject = new JSONObject();
                try {
                    // Payload for the external text chooser: a title string, and the current title
                    // as the default. The result comes back on request code 16.
                    jsonObject.put("title", "\u0645\u062a\u0646 \u0635\u0641\u062d\u0647 \u0648\u0631\u0648\u062f");
                    jsonObject.put("default", pageName.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_text.ChooseTextComponent");
                i.putExtra("data",jsonObject.toString());
                startActivityForResult(i, 16);
            }
        });


        // pic
        markerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "\u062a\u0635\u0648\u06cc\u0631 \u0635\u0641\u062d\u0647 \u0648\u0631\u0648\u062f");
                    // Payload for the picture chooser, with mode set to flat. The result on code
                    // 17 carries the chosen value and its source.
                    jsonObject.put("mode", "flat");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_pic.ChoosePicComponent");
                i.putExtra("data", jsonObject.toString());
                startActivityForResult(i, 17);
            }
        });

        // Runs only after all splash views exist, because it sets their visibility, colors and
        // sizes.
        updateColors();

        ImageView copyright = new ImageView(this);
        // Bytes are decoded here, but they are loaded into the strip only in the RELEASE branch
        // below.
        final byte[] imageByteArray = Base64.decode(base64CopyRightData, Base64.DEFAULT);


        copyright.setVisibility(View.GONE);
        viewRoot.addView(copyright);
        copyright.getLayoutParams().width =
                panelWidth;
        // Keeps a 720:73 aspect ratio. On a 1080-wide panel the height is 1080 / 720.0 * 73 =
        // 109.5, truncated to 109, and the strip then sits flush with the bottom edge.
        copyright.getLayoutParams().height = (int) ((panelWidth / 720.0) * 73);


        copyright.setX(0);
        copyright.setY(panelHeight - copyright.getLayoutParams().height);

        copyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a store details page through a custom URI scheme, limited to one market
                // app package.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("bazaar://details?id=ir.lorlelia.appche"));
                intent.setPackage("com.farsitel.bazaar");
                startActivity(intent);
            }
        });

        // License metadata is read only in RELEASE; DEMO and EDIT keep the strip hidden.
        if (appMode == RELEASE) {

            try {
                ApplicationInfo ai;
                // GET_META_DATA is needed so that ai.metaData holds the manifest application
                // meta-data.
                ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // A missing metaData bundle or a missing pstr key throws here. The exception is
                // caught below, which closes the splash.
                String isPurch = ai.metaData.getString("pstr");
                // nnp shows the decoded image strip; fmb and pyp run the daily block check; any
                // other value does neither.
                if (isPurch.equals("nnp")) {
                    {
                        Glide.with(this).
                                load(imageByteArray).asBitmap().into(copyright);

                        copyright.setVisibility(View.VISIBLE);
                    }
                }
                if (isPurch.equals("fmb") || isPurch.equals("pyp")) {




                    //block part

                    BlockData.storeAppDbId(this,dataRegister.giveItToMe("appDbId"));
                    // Worked case: with the last connect 25 hours ago, the gap is 90,000,000 ms,
                    // above the 86,400,000 ms limit, so ask becomes true. A stored value of -1
                    // means no connect was ever recorded, which also asks.
                    final long nowTime = System.currentTimeMillis();
                    final long lastConnectTime = BlockData.getLastConnect(this);
                    boolean ask = false;
                    if (lastConnectTime == -1) {
                        ask = true;
                    } else {
                        if ((nowTime - lastConnectTime) > 1000 * 60 * 60 * 24) {
                            ask = true;
                        }
                    }

                    if (ask) {

                        // A stored own id means this install is already registered, so only the
                        // block check runs. Otherwise submitMe registers first, and the check runs
                        // in its callback.
                        if (BlockData.getMyDbId(this)!=null) {
                            BlockComponent.checkIsBlocked(this, BlockData.getAppDbId(this),null,new OnBlockCheckedListener() {
                                @Override
                                public void onBlockChecked() {
                                    // Stores the time captured before the request, not the
                                    // callback time, and only when a check reports back. A check
                                    // that never calls back therefore leaves the next launch
                                    // asking again.
                                    BlockData.storeLastConnect(BluxSplashActivity.this, nowTime);
                                }
                            });

                        }
                        else {
                            BlockComponent.submitMe(this, BlockData.getAppDbId(this), new OnSubmittedMeListener() {
                                @Override
                                public void onSubmitted() {

                                    BlockComponent.checkIsBlocked(BluxSplashActivity.this, BlockData.getAppDbId(BluxSplashActivity.this),null, new OnBlockCheckedListener() {
                                        @Override
                                        public void onBlockChecked() {
                                            BlockData.storeLastConnect(BluxSplashActivity.this, nowTime);
                                        }
                                    });

                                }
                            });
                        }

                    }


                }
            } catch (Exception e) {
                // Any failure in the metadata or block code finishes the splash and shows a toast.
                // The return skips scheduling the runnable, so no menu opens.
                e.printStackTrace();
                finish();
                Toast.makeText(this, "\u0646\u0633\u062e\u0647 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a", Toast.LENGTH_LONG).show();


                return;
            }

        } else {
            copyright.setVisibility(View.GONE);
        }

        //outside edit mode, move on after a short delay
        if (appMode != EDIT) {

            // Fires runnable after 1500 ms; EDIT mode never schedules it and stays on the splash
            // for editing.
            handler =new Handler();
            handler.postDelayed(runnable,1500);
        }

        // A banner launch hides all three markers, even in EDIT, and leaves a preview without
        // handles.
        if (getIntent().hasExtra("banner")) {
            textMarker.setVisibility(View.GONE);
            markerImage.setVisibility(View.GONE);
            markerBg.setVisibility(View.GONE);

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left or recreated before the delay opens no menu; a new splash posts its own.
        if (handler != null)
            handler.removeCallbacks(runnable);
    }

    /**
     * Created only outside EDIT, which is why onDestroy checks it for null.
     */
    Handler handler;
    /**
     * Reads the stored block flag. If it is the string true, this opens the block screen with a
     * message plus the stored contact type and value, and that screen's result on code 46542
     * decides between the menu and finishing. Any other value, including null, goes straight to
     * the menu.
     */
    Runnable runnable =new Runnable() {
        @Override
        public void run() {

            String blk = BlockData.getBlock(BluxSplashActivity.this);
            if (blk!=null&&blk.equals("true")) {
                String type = dataRegister.giveItToMe("about_send_type");
                String value = dataRegister.giveItToMe("about_send_value");
                Intent i = new Intent(BluxSplashActivity.this, BlockComponent.class);
                i.putExtra("appDbId",BlockData.getAppDbId(BluxSplashActivity.this));
                i.putExtra("title", "\u062e\u0637\u0627");
                i.putExtra("desc","\u0628\u0631\u0646\u0627\u0645\u0647 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u0645\u06cc \u0628\u0627\u0634\u062f\u060c \u062f\u0631 \u0635\u0648\u0631\u062a \u0648\u062c\u0648\u062f \u0645\u0634\u06a9\u0644 \u0628\u0627 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u062a\u0645\u0627\u0633 \u0628\u06af\u06cc\u0631\u06cc\u062f.\n\n"+type+" : "+value);
                startActivityForResult(i, 46542);
            }
            else {
                showMenu();
            }
        }
    };


    /**
     * Reads the isActive manifest metadata. A missing bundle or key throws NullPointerException,
     * which is caught and yields false, the same result as a missing package.
     */
    public boolean isActive() {
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            boolean isPurch = ai.metaData.getString("isActive").equals("isActive");
            return isPurch;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Background modes returned by splashBgmode; that method returns -1 when none of them matches.
     */
    public static int IMAGESPLASH = 1, PATTERNSPLASH = 2, COLORSPLASH = 3;
    public static int whiteColor = Color.parseColor("#ffffff");
    public static int blackColor = Color.parseColor("#000000");


    /**
     * Old format is a plain color string such as #ff0000: if Color.parseColor accepts the value it
     * counts as old, and any exception marks it as the newer JSON form.
     */
    public static boolean isSplashBgOldMode(String storedSplashColor) {
        // check splash bg is previous version (plain color) or new
        boolean isSplashBgOldMode = false;
        try {
            Color.parseColor(storedSplashColor);
            isSplashBgOldMode = true;
        } catch (Exception e) {
        }
        return isSplashBgOldMode;
    }

    /**
     * The opposite default from the background check: text is old format unless it parses as a
     * JSON object, so plain text and malformed JSON both count as old.
     */
    public static boolean isSplashTextOldMode(String storedSplashText) {
        // check splash text is previous version (plain text) or new
        boolean isSplashTextOldMode = true;
        try {
            new JSONObject(storedSplashText);
            isSplashTextOldMode = false;
        } catch (Exception e) {
        }
        return isSplashTextOldMode;
    }


    /**
     * Same rule as the text check: a logo value is an old plain URI unless it parses as a JSON
     * object.
     */
    public static boolean isSplashImageOldMode(String storedSplashImage) {
        // check splash image is previous version (plain uri) or new
        boolean isSplashImageOldMode = true;
        try {
            new JSONObject(storedSplashImage);
            isSplashImageOldMode = false;
        } catch (Exception e) {
        }
        return isSplashImageOldMode;
    }


    /**
     * Old values are always solid colors. New values map their type field to a mode. An unknown
     * type or a JSON error returns -1, and updateColors then changes none of the background
     * layers.
     */
    public static int splashBgmode(boolean isSplashBgOldMode, String storedSplashColor) {
        if (isSplashBgOldMode) {
            return COLORSPLASH;
        } else {
            JSONObject splashBgJson;
            try {
                splashBgJson = new JSONObject(storedSplashColor);

                if (splashBgJson.getString("type").equals("color")) {
                    return COLORSPLASH;
                } else if (splashBgJson.getString("type").equals("image")) {
                    return IMAGESPLASH;
                } else if (splashBgJson.getString("type").equals("pattern")) {
                    return PATTERNSPLASH;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return -1;
    }


    /**
     * Old values are returned whole; new values return their value field, or null on a JSON error
     * such as a missing value key.
     */
    public static String splashBgValue(boolean isSplashBgOldMode, String storedSplashColor) {
        if (isSplashBgOldMode) {
            return storedSplashColor;
        } else {
            JSONObject splashBgJson;
            try {
                splashBgJson = new JSONObject(storedSplashColor);
                return splashBgJson.getString("value");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Only pattern backgrounds carry a color, stored without the hash: a patternColor of ffffff
     * yields #ffffff. Every other case returns null, and updateColors parses this value only in
     * its PATTERNSPLASH branches.
     */
    public static String splashPatternColor(boolean isSplashBgOldMode, String storedSplashColor) {
        if (isSplashBgOldMode) {
            return null;
        } else {
            JSONObject splashBgJson;
            try {
                splashBgJson = new JSONObject(storedSplashColor);
                if (splashBgJson.getString("type").equals("pattern")) {
                    return "#" + splashBgJson.getString("patternColor");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }


    /**
     * Only offline logos get the framed, untinted treatment. Online, empty and unknown types, and
     * old plain URIs, are drawn tinted without a frame.
     */
    public static boolean isLogoNeedBg(boolean isSplashImageOldMode, String storedSplashImage) {
        if (isSplashImageOldMode) {
            return false;
        } else {
            JSONObject splashBgJson;
            try {
                splashBgJson = new JSONObject(storedSplashImage);
                if (splashBgJson.getString("type").equals("online")) {
                    return false;
                } else if (splashBgJson.getString("type").equals("offline")) {
                    return true;
                } else if (splashBgJson.getString("type").equals("empty")) {
                    return false;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Old logos always count as present; new ones count unless their type is empty. A JSON error,
     * such as a missing type, counts as no logo.
     */
    public static boolean hasLogo(boolean isSplashImageOldMode, String storedSplashImage) {
        if (isSplashImageOldMode) {
            return true;
        } else {
            JSONObject splashBgJson;
            try {
                splashBgJson = new JSONObject(storedSplashImage);
                return !splashBgJson.getString("type").equals("empty");


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Same rule for the title: old plain text always shows, and new JSON text shows unless its
     * type is empty or cannot be read.
     */
    public static boolean hasText(boolean isSplashTextOldMode, String storedSplashText) {
        if (isSplashTextOldMode) {
            return true;
        } else {
            JSONObject splashTextJson;
            try {
                splashTextJson = new JSONObject(storedSplashText);
                return !splashTextJson.getString("type").equals("empty");


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;
    }


    /**
     * Old values are the URI itself; new ones return their value field, or null on error.
     */
    public static String logoValue(boolean isSplashImageOldMode, String storedSplashImage) {
        if (isSplashImageOldMode) {
            return storedSplashImage;
        } else {
            JSONObject splashBgJson;
            try {
                splashBgJson = new JSONObject(storedSplashImage);
                return splashBgJson.getString("value");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }


    /**
     * Returns plain text unchanged, or the JSON value field, or null when that field is missing.
     */
    public static String textValue(boolean isSplashTextOldMode, String storedSplashText) {
        if (isSplashTextOldMode) {
            return storedSplashText;
        } else {
            JSONObject splashBgJson;
            try {
                splashBgJson = new JSONObject(storedSplashText);
                return splashBgJson.getString("value");


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }


    /**
     * Derives every display decision from the three raw strings first, then applies them in order:
     * background layers, then title visibility and color, then logo layout. markerImage also
     * switches behaviour. When it is present, the title text is replaced and logos get the full
     * splash sizes. When it is null, a framed logo is hidden if attached and the title widened,
     * and an unframed logo keeps its current size and place.
     */
    public static void updateColors(int panelWidth, int panelHeight, Activity activity, String storedSplashColor, String storedSplashText, String storedSplashImage, AbsoluteLayout splashBackgroundColor, AbsoluteLayout splashBackgroundHover, ImageView splashBackgroundImage, int appMode, DataRegister dataRegister, String path, RoundedImageView splashImage, TextView pageName, AbsoluteLayout splashImageBorder, ImageView markerImage) {

        boolean isSplashBgOldMode = isSplashBgOldMode(storedSplashColor);
        boolean isSplashTextOldMode = isSplashTextOldMode(storedSplashText);
        boolean isSplashImageOldMode = isSplashImageOldMode(storedSplashImage);
        int splashBackgroundMode = splashBgmode(isSplashBgOldMode, storedSplashColor);
        String splashBackgroundValue = splashBgValue(isSplashBgOldMode, storedSplashColor);
        String patternColor = splashPatternColor(isSplashBgOldMode, storedSplashColor);
        boolean isLogoNeedBg = isLogoNeedBg(isSplashImageOldMode, storedSplashImage);
        boolean hasLogo = hasLogo(isSplashImageOldMode, storedSplashImage);
        String logoValue = logoValue(isSplashImageOldMode, storedSplashImage);
        boolean hasText = hasText(isSplashTextOldMode, storedSplashText);

        String textValue = textValue(isSplashTextOldMode, storedSplashText);


        // Solid color: only the color layer shows, with the overlay and image layers hidden.
        if (splashBackgroundMode == COLORSPLASH) {
            int selectedColor = Color.parseColor(splashBackgroundValue);
            splashBackgroundColor.setBackgroundColor(selectedColor);
            splashBackgroundColor.setVisibility(View.VISIBLE);
            splashBackgroundHover.setVisibility(View.GONE);
            splashBackgroundImage.setVisibility(View.GONE);
        }
        if (splashBackgroundMode == IMAGESPLASH) {
            splashBackgroundColor.setVisibility(View.GONE);
            splashBackgroundImage.setVisibility(View.VISIBLE);
            splashBackgroundHover.setVisibility(View.VISIBLE);
            // Outside RELEASE, the image comes from the local cache when giveCacheToMe knows the
            // URL; otherwise it loads straight from the URL and a copy is stored for later
            // launches. RELEASE builds load the cached file name from the bundled assets images
            // folder.
            if (appMode != RELEASE) {
                String fileName = dataRegister.giveCacheToMe(splashBackgroundValue);
                if (fileName == null) {
                    Picasso.with(activity).load(Uri.parse(splashBackgroundValue)).into(splashBackgroundImage);
                    BitmapUtils.storeItInImages(activity, dataRegister, splashBackgroundValue, path);
                } else {
                    String filePath=path + "images/" + fileName;
                    Picasso.with(activity).load(UriUtils.getUriFromStorage(filePath)).into(splashBackgroundImage);


                }
            } else {
                Picasso.with(activity).load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(splashBackgroundValue))).into(splashBackgroundImage);
            }
        }
        // Patterns use the same loading paths as images, but without the dark overlay.
        if (splashBackgroundMode == PATTERNSPLASH) {
            splashBackgroundColor.setVisibility(View.GONE);
            splashBackgroundImage.setVisibility(View.VISIBLE);
            splashBackgroundHover.setVisibility(View.GONE);

            if (appMode != RELEASE) {
                String fileName = dataRegister.giveCacheToMe(splashBackgroundValue);
                if (fileName == null) {
                    Picasso.with(activity).load(Uri.parse(splashBackgroundValue)).into(splashBackgroundImage);
                    BitmapUtils.storeItInImages(activity, dataRegister, splashBackgroundValue, path);
                } else {
                    String filePath=path + "images/" + fileName;
                    Picasso.with(activity).load(UriUtils.getUriFromStorage(filePath)).into(splashBackgroundImage);
                }
            } else {
                Picasso.with(activity).load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(splashBackgroundValue))).into(splashBackgroundImage);
            }
        }


        // With neither a logo nor a title, only the background remains, and the overlay is hidden
        // as well, even over an image.
        if (!hasLogo && !hasText) {
            splashBackgroundHover.setVisibility(View.GONE);
            pageName.setVisibility(View.GONE);
            splashImage.setVisibility(View.GONE);
            splashImageBorder.setVisibility(View.GONE);
        } else {
            if (!hasText) {
                pageName.setVisibility(View.GONE);

            } else {
                pageName.setVisibility(View.VISIBLE);
                // Only the layout with a marker swaps in the extracted text value.
                if (markerImage != null) {
                    pageName.setText(textValue);
                }


                // The title color follows the background: white over images, calcForgroundColor of
                // the color value over solid colors, and the stored pattern color over patterns.
                if (splashBackgroundMode == IMAGESPLASH) {
                    pageName.setTextColor(whiteColor);

                }
                if (splashBackgroundMode == COLORSPLASH) {

                    int calColor = DisplayUtils.calcForgroundColor(splashBackgroundValue);
                    pageName.setTextColor(calColor);
                }

                if (splashBackgroundMode == PATTERNSPLASH) {
                    pageName.setTextColor(Color.parseColor(patternColor));
                }
            }


            if (!hasLogo) {
                splashImage.setVisibility(View.GONE);
                splashImageBorder.setVisibility(View.GONE);
            } else {
                splashImage.setVisibility(View.VISIBLE);
                // The frame view starts hidden here, and only the framed-logo branch below can
                // show it.
                splashImageBorder.setVisibility(View.GONE);


                // Framed (offline) logo: the tint is removed, the border takes the same color rule
                // as the title, and handleShowLogo then sizes it from the real image bounds.
                if (isLogoNeedBg) {
                    splashImage.setColorFilter(null);
                    splashImageBorder.setVisibility(View.VISIBLE);

                    if (splashBackgroundMode == IMAGESPLASH) {
                        splashImageBorder.setBackgroundColor(whiteColor);
                        splashImage.setBorderColor(whiteColor);
                    }
                    if (splashBackgroundMode == COLORSPLASH) {
                        int calColor = DisplayUtils.calcForgroundColor(splashBackgroundValue);
                        splashImageBorder.setBackgroundColor(calColor);
                        splashImage.setBorderColor(calColor);
                    }

                    if (splashBackgroundMode == PATTERNSPLASH) {
                        splashImageBorder.setBackgroundColor(Color.parseColor(patternColor));
                        splashImage.setBorderColor(Color.parseColor(patternColor));
                    }
                    splashImage.setHasBorder(true);

                    splashImage.setNeedChange(true);
                    splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    splashImageBorder.setVisibility(View.GONE);
                    if (markerImage != null) {
                        handleShowLogo(panelWidth, panelHeight, activity, logoValue, dataRegister, appMode, splashImage, splashBackgroundColor, path, splashImageBorder, markerImage);
                    } else if (splashImage.getParent() != null) {
                        splashImage.setVisibility(View.GONE);
                        ViewGroup.LayoutParams layoutParams = pageName.getLayoutParams();
                        layoutParams.width = (int) (layoutParams.width + ScreenController.getPanelHeightInRelation(panelHeight, 50));
                    }


                } else {
                    if (markerImage != null) {
                        // The unframed logo is 108:128; for example, a height of 192 gives a width
                        // of 108 * 192 / 128 = 162. It is centered horizontally with its bottom
                        // edge on the panel's vertical centre.
                        splashImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 128);
                        splashImage.getLayoutParams().width = 108 * splashImage.getLayoutParams().height / 128;

                        splashImage.setX((panelWidth / 2) - (splashImage.getLayoutParams().width / 2));
                        splashImage.setY((panelHeight / 2) - splashImage.getLayoutParams().height);
                    }


                    if (markerImage != null) {
                        markerImage.setX(splashImage.getX() + splashImage.getLayoutParams().width);
                        markerImage.setY(splashImage.getY() - markerImage.getLayoutParams().height);
                    }


                    // Tinted with the same color the title gets, so the logo and title match.
                    if (splashBackgroundMode == IMAGESPLASH) {
                        splashImage.setColorFilter(whiteColor);
                    }
                    if (splashBackgroundMode == COLORSPLASH) {
                        int calColor = DisplayUtils.calcForgroundColor(splashBackgroundValue);
                        splashImage.setColorFilter(calColor);
                    }

                    if (splashBackgroundMode == PATTERNSPLASH) {
                        splashImage.setColorFilter(Color.parseColor(patternColor));
                    }

                    splashImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Outside RELEASE the URI is loaded directly and also cached; RELEASE loads
                    // the cached file from assets.
                    if (appMode != RELEASE) {
                        Picasso.with(activity).load(Uri.parse(logoValue)).into(splashImage);
                        BitmapUtils.storeItInImages(activity, dataRegister, logoValue, path);

                    } else {
                        Picasso.with(activity).load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(logoValue))).into(splashImage);
                    }
                    // Clears the framed flags that an earlier offline logo may have set on the
                    // same view.
                    splashImage.setNeedChange(false);
                    splashImage.setHasBorder(false);
                }
            }


        }


    }


    /**
     * Reads only the image bounds so the frame can be sized before Picasso loads the pixels. There
     * are three sources: an asset URI or a cached file outside RELEASE; a fresh copy through
     * storeItInImagesBitmapSplash, whose listener sizes and loads once the file path is known; or
     * the bundled assets copy in RELEASE.
     */
    public static void handleShowLogo(final int panelWidth, final int panelHeight, final Activity activity, final String imagePath, final DataRegister dataRegister, final int appMode, final RoundedImageView splashImage, final AbsoluteLayout splashBackgroundColor, final String path, final AbsoluteLayout splashImageBorder, final ImageView markerImage) {


        String cacheFileName = dataRegister.giveCacheToMe(imagePath);
        if (appMode != RELEASE) {
            if (cacheFileName != null) {

                //image already in sd card
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds fills outWidth and outHeight without decoding pixels, which
                // is enough for setSplashSize to pick its orientation branch.
                options.inJustDecodeBounds = true;
                if (Urichecker.isAssetsUri(imagePath)) {
                    AssetManager assetManager = activity.getAssets();
                    InputStream inputStream;
                    try {
                        inputStream = assetManager.open((imagePath).replace("file:///android_asset/", ""));
                        BitmapFactory.decodeStream(inputStream, null, options);
                        inputStream.close();
                        setSplashSize(panelWidth, panelHeight, options, splashImage, splashBackgroundColor, splashImageBorder, markerImage);
                        Picasso.with(activity).load(Uri.parse(imagePath)).into(splashImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    final String cacheFilePath = path + "images/" + cacheFileName;

                    BitmapFactory.decodeFile(cacheFilePath, options);


                    setSplashSize(panelWidth, panelHeight, options, splashImage, splashBackgroundColor, splashImageBorder, markerImage);
                    Picasso.with(activity).load(UriUtils.getUriFromStorage(cacheFilePath)).into(splashImage);

                }
            } else {
                // image not in sd card
                BitmapUtils.storeItInImagesBitmapSplash(activity, dataRegister, imagePath, path, new CacheReadyListener() {
                    // Sizing and loading wait for this callback, because the cached file path is
                    // only known once the copy is ready.
                    @Override
                    public void onImageReady(String sdPath) {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(sdPath, options);

                        setSplashSize(panelWidth, panelHeight, options, splashImage, splashBackgroundColor, splashImageBorder, markerImage);
                        Picasso.with(activity).load(UriUtils.getUriFromStorage(sdPath)).into(splashImage);
                    }
                });

            }
        } else {
            // RELEASE reads the cached file name from the bundled assets. If opening fails, the
            // error is logged and sizing and loading still run with whatever bounds were read.
            final String assetsPath = "file:///android_asset/images/" + dataRegister.giveCacheToMe(imagePath);
            AssetManager assetManager = activity.getAssets();
            InputStream inputStream;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                inputStream = assetManager.open((assetsPath).replace("file:///android_asset/", ""));
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            setSplashSize(panelWidth, panelHeight, options, splashImage, splashBackgroundColor, splashImageBorder, markerImage);
            Picasso.with(activity).load(Uri.parse(assetsPath)).into(splashImage);
        }
    }


    /**
     * Positions a framed logo. With a marker: a full-size square centered horizontally with its
     * bottom near the panel centre, the frame around it, and the marker at its top-right. Without
     * a marker but attached to a parent: a small square centered vertically in the background
     * layer, keeping its current x.
     */
    public static void setSplashSize(int panelWidth, int panelHeight, BitmapFactory.Options options, RoundedImageView splashImage, AbsoluteLayout splashBackgroundColor, AbsoluteLayout splashImageBorder, ImageView markerImage) {
        if (markerImage != null) {
            // square logo sized from the image's longer side
            splashImage.setRadius(ScreenController.getPanelHeightInRelation(panelHeight, 30));
            splashImage.setBorderWidth(ScreenController.getPanelHeightInRelation(panelHeight, 5));
            // Both branches give the same square side, so the image's orientation does not change
            // the size here.
            if (options.outWidth >= options.outHeight) {
                splashImage.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 165);
                splashImage.getLayoutParams().height = splashImage.getLayoutParams().width;
            } else {
                splashImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 165);
                splashImage.getLayoutParams().width = splashImage.getLayoutParams().height;
            }
            // Worked case on a 1080x1920 panel, if the scaled 165 and 5 came out as 165 and 5: the
            // logo is 165x165 at x = 540 - 82 = 458, y = 960 - 165 - 5 = 790. The frame is 175x175
            // at x = 540 - 87 = 453, y = 960 - 175 = 785, so it extends 5 beyond the logo on every
            // side.
            float border = ScreenController.getPanelHeightInRelation(panelHeight, 5);
            splashImageBorder.getLayoutParams().width = (int) (splashImage.getLayoutParams().width + (2 * border));
            splashImageBorder.getLayoutParams().height = (int) (splashImage.getLayoutParams().height + (2 * border));

            splashImage.setX((panelWidth / 2) - (splashImage.getLayoutParams().width / 2));
            splashImage.setY((panelHeight / 2) - splashImage.getLayoutParams().height - border);

            splashImageBorder.setX((panelWidth / 2) - (splashImageBorder.getLayoutParams().width / 2));
            splashImageBorder.setY((panelHeight / 2) - splashImageBorder.getLayoutParams().height);

            markerImage.setX(splashImage.getX() + splashImage.getLayoutParams().width);
            markerImage.setY(splashImage.getY() - markerImage.getLayoutParams().height - border);
        } else if (splashImage.getParent() != null) {
            splashImage.setRadius(ScreenController.getPanelHeightInRelation(panelHeight, 7));
            splashImage.setBorderWidth(ScreenController.getPanelHeightInRelation(panelHeight, 2));
            splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (options.outWidth >= options.outHeight) {
                // if width >= height
                splashImage.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 35);
                splashImage.getLayoutParams().height = splashImage.getLayoutParams().width;
            } else {
                splashImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 35);
                splashImage.getLayoutParams().width = splashImage.getLayoutParams().height;
            }
            float border = ScreenController.getPanelHeightInRelation(panelHeight, 2);
            // Centered vertically within the background layer's height. x is left unchanged, and
            // the frame centers on the logo's current horizontal centre.
            splashImage.setY((splashBackgroundColor.getLayoutParams().height / 2) - (splashImage.getLayoutParams().height / 2));
            splashImageBorder.getLayoutParams().width = (int) (splashImage.getLayoutParams().width + (2 * border));
            splashImageBorder.getLayoutParams().height = (int) (splashImage.getLayoutParams().height + (2 * border));
            splashImageBorder.setX((splashImage.getX() + (splashImage.getLayoutParams().width / 2)) - (splashImageBorder.getLayoutParams().width / 2));
            splashImageBorder.setY((splashBackgroundColor.getLayoutParams().height / 2) - (splashImageBorder.getLayoutParams().height / 2));
        }

    }


    /**
     * Passes the storage path and either a release flag or appId, then finishes, so going back
     * from the menu does not return to the splash.
     */
    public void showMenu() {
        Intent i = new Intent(this, BluxMenuActivity.class);
        i.putExtra("path", path);
        if (appMode == RELEASE) {
            i.putExtra("release", "release");
        } else {
            i.putExtra("appId", appId);
        }
        startActivity(i);
        finish();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // data is read only on RESULT_OK; each request code matches the chooser or screen that was
        // launched with it.
        if (resultCode == Activity.RESULT_OK) {

            String resultData = data.getExtras().getString("data");
            // The new background JSON is stored before redrawing, so the choice persists for the
            // next launch.
            if (requestCode == 15) {
                dataRegister.storeItForMe("splash_color", resultData);
                storedSplashColor = resultData;

                updateColors();
            }

            if (requestCode == 16) {
                // The text is stored as it comes back. Unless it happens to parse as a JSON
                // object, it is read back as old-format plain text.
                storedSplashText = resultData;
                pageName.setText(resultData);
                pageName.requestLayout();
                pageName.invalidate();
                // Re-measured without limits, clamped to fixWidth and re-centered as in onCreate;
                // the text marker then follows the title.
                pageName.measure(0, 0);

                if (pageName.getMeasuredWidth() <
                        fixWidth) {
                    pageName.getLayoutParams().width = pageName.getMeasuredWidth();
                } else {
                    pageName.getLayoutParams().width = fixWidth;
                }
                pageName.setX((panelWidth / 2) - (pageName.getLayoutParams().width / 2));
                updateTitleMarque();
                dataRegister.storeItForMe("splash_text", resultData);
            }

            if (requestCode == 46542) {
                showMenu();
            }

            // Gallery and web images become offline (framed, untinted); any other source becomes
            // online (tinted). Both the JSON value and the raw source are stored before redrawing.
            if (requestCode == 17) {
                String picSource = data.getExtras().getString("source");
                JSONObject jsonObject = new JSONObject();
                try {
                    if (picSource.equals("gallery") || picSource.equals("web")) {
                        jsonObject.put("type", "offline");
                    } else {
                        jsonObject.put("type", "online");
                    }
                    jsonObject.put("value", resultData);
                    storedSplashImage = jsonObject.toString();
                    dataRegister.storeItForMe("splash_image", storedSplashImage);
                    dataRegister.storeItForMe("splash_source", picSource);
                    updateColors();

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }




        }
        // Cancelling the block screen closes the splash instead of opening the menu.
        if(resultCode == RESULT_CANCELED){
            if (requestCode == 46542) {
                finish();
            }
        }
    }


    /**
     * Instance shortcut that passes this activity's fields and views to the static updateColors.
     */
    public void updateColors() {
        updateColors(panelWidth, panelHeight, this, storedSplashColor, storedSplashText, storedSplashImage, splashBackgroundColor, splashBackgroundHover, splashBackgroundImage, appMode, dataRegister, path, splashImage, pageName, splashImageBorder, markerImage);
    }


    /**
     * Measures the title at most its layout width with free height, so wrapped text reports its
     * real height. The marker is then placed just left of the title, starting under its last line.
     */
    public void updateTitleMarque() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageName.getLayoutParams().width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        pageName.measure(widthMeasureSpec, heightMeasureSpec);
        // place the text marker at the bottom left of the title
        textMarker.setX(pageName.getX() - textMarker.getLayoutParams().width);
        textMarker.setY(pageName.getY() + pageName.getMeasuredHeight());
    }




}
