/*
 * Gives the installed version code, a device code cut from the hardware serial, and a token built
 * from the current time. a() turns the time in milliseconds into a string by shifting each digit,
 * then reorders it with baba, aca and caa in that order. It adds characters picked from the time
 * digits and from the reordered string, then encrypts the result with aa under the key abab
 * returns, as Base64.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppInfo {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package manager cannot find this package, so -1 means the version
        // is unknown.
        return -1;
    }

    public static String getDeviceCode(Context context) {
        try {
            String serial = Build.SERIAL;
            // Keeps the first half, rounded down, so a 9-character serial gives its first 4; any
            // exception, such as a null serial, gives UNKNOWN instead.
            int len = serial.length() / 2;
            serial = serial.substring(0, len);
            return serial;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "UNKNOWN";
    }

    // The id this install sends with its payments: the device code, which needs no context.
    public static String getInstallId() {
        // getDeviceCode never reads its context, so null is passed.
        return getDeviceCode(null);
    }


    // Builds an encrypted token derived from the current time
    public static String a() {

        String millis = System.currentTimeMillis() + "";

        char[] chars = millis.toCharArray();
        // Shifts each digit up by 5 code points, so '0' becomes '5' and '9' becomes '>'.
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] + 5);
        String result = new String(chars);

        result = baba(result);
        result = aca(result);
        result = caa(result);


        String shuffled = new String(result);
        // shuffled has the same length as millis, so its length indexes millis too; for 13 digits
        // this takes millis.substring(8, 10) and appends the parity of those two digits.
        result += Integer.parseInt(millis.substring(shuffled.length() - 5, millis.length() - 3)) % 2;
        result += aac(shuffled);

        // The digit at length minus 3, index 10 for 13 digits, puts q in front when even and e
        // when odd.
        if (Integer.parseInt(millis.substring(shuffled.length() - 3, shuffled.length() - 2)) % 2 == 0)
            result = "q" + result;
        else result = "e" + result;

        // m when the last two digits exceed 50, so 50 itself gives n.
        if (Integer.parseInt(millis.substring(millis.length() - 2, millis.length())) > 50)
            result = "m" + result;
        else result = "n" + result;

        // The characters at indexes 2 and 3 of the reordered string go in front.
        result = shuffled.substring(2, 4) + result;


        char[] digits = millis.toCharArray();
        int fourCount = 0;
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] == '4')
                fourCount++;
        }
        // The count of '4' digits modulo 5 goes in front as a single digit from 0 to 4; the full
        // result is then encrypted.
        result = fourCount % 5 + result;

        String key = abab();

        result = aa(result, key);
        return result;
    }


    public static String aca(String input) {
        String head = input.substring(0, 3);
        // Reverses the first three characters, so 12345 becomes 32145; input shorter than three
        // characters throws.
        head = new StringBuilder(head).reverse().toString();
        String tail = input.substring(3, input.length());
        return head + tail;
    }

    public static String caa(String input) {
        return new StringBuilder(input).reverse().toString();
    }

    public static String aac(String mainString) {
        // The two characters ending two from the end, so abcdefgh gives ef; the input needs at
        // least four characters.
        return mainString.substring(mainString.length() - 4, mainString.length() - 2);

    }

    /**
     * The key bytes come from the platform's default charset. The key algorithm and cipher names
     * are built by running fixed strings through the same chain of helpers abab uses. An exception
     * inside the try is printed, not thrown.
     */
    public static String aa(String text, String key) {
        byte[] encrypted = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), new Bab().ab(new Aaa().aa(new Aba().teat(new Baa().rp4(new Aab().aa(new Bab().ab("PVxeXVk+")))))));
            Cipher cipher = Cipher.getInstance(new Bab().ab(new Aaa().aa(new Aba().teat(new Baa().rp4(new Aab().aa(new Bab().ab("PUVrdWp4Wk9icEpeVlxWOFtZQXFZTF44VFxeXVk+")))))));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            encrypted = cipher.doFinal(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String(Base64.encode(encrypted, Base64.NO_WRAP));
    }

    // Moves the first four characters to the end
    public static String baba(String input) {
        // 12345678 becomes 56781234; input shorter than four characters throws.
        String head = input.substring(0, 4);
        String tail = input.substring(4, input.length());
        return tail + head;
    }

    public static String abab() {
        return new Bab().ab(new Aaa().aa(new Aba().teat(new Baa().rp4(new Aab().aa(new Bab().ab("PUVFWVFgXjhrT1ZMWXJVO1puXsKCaU5aXFk+"))))));
    }

}
