/*
 * Static helpers for an Android app. They cover number, money and percent text formatting, input
 * checks by regex, soft keyboard control, the clipboard, dp/sp/px conversion, resource and package
 * lookups, and device identifier fallbacks. No state is shared and every method is static, taking
 * the Context, View or Activity it needs. Most price and amount helpers (getValue,
 * formatCoinNumber, getPriceValue, formatCoinPrice) end in one of the formatNumberWithDigit
 * overloads, which in turn lean on numberToString and NumberWithDigit. The keyboard helpers either
 * call InputMethodManager at once or post a Runnable with a 100 ms delay to the window's decor
 * view.
 */
package com.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具及容易想到的函数
 */
public class Utils {

    /**
     * Parses the text as a double and formats it with the China-locale NumberFormat, which adds
     * comma grouping and by default keeps at most three fraction digits, so "1234567" becomes
     * "1,234,567". Empty input, and text that does not parse, come back unchanged because the
     * exception is swallowed.
     */
    public static String formatWithGrouping(String max) {
        if (!TextUtils.isEmpty(max)) {
            try {
                NumberFormat nf = NumberFormat.getInstance(Locale.CHINA);
                return nf.format(Double.parseDouble(max));
            } catch (Exception e) {
            }
        }
        return max;
    }

    /**
     * Groups only the part before the dot and re-appends the fraction as typed, so the fraction is
     * not cut to three digits: "1234.56789" gives "1,234.56789". Any exception, such as null input
     * or "1234." with nothing after the dot, returns the input unchanged.
     */
    public static String MoneyFormat(String max) {
        try {
            if (max.contains(".")) {
                String[] getMax=max.split("\\.");
                return formatWithGrouping(getMax[0])+"."+getMax[1];
            }
            return formatWithGrouping(max);
    }catch (Exception e){}
        return max;
    }

    /**
     * 去除浮点数末尾多余的0和小数点
     */
    public static String subZeroAndDot(String s){
        // Only strings with a dot after the first character are touched, so integers like "1200"
        // keep their zeros. The anchored pattern strips every trailing zero, then a bare dot:
        // "12.500" gives "12.5" and "12.000" gives "12".
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * 截取小数点后几位小数
     * @param value    浮点数
     * @param decimals 保留位数
     */
    public static String formatNumberWithDigit(double value, int decimals) {
        // Delegates to the four-argument overload with isTrimmed and addPower both true, so a
        // non-zero truncated value is returned as plain digits without going through
        // DecimalFormat.
        return formatNumberWithDigit(value,decimals,true,true);
    }

    /**
     * Thresholds are strict, so exactly 1000 prints as "1000". 2500 becomes 2.5 and gives "2.5K".
     * 1234567 becomes 1.234567, which is truncated (not rounded) to three digits: "1.234M".
     */
    public static String formatCoinNumber(double value) {
        if (value > 1000000) {
            return formatNumberWithDigit(value / (1000000 * 1.0), 3) + "M";
        } else if (value > 1000) {
            return formatNumberWithDigit(value / (1000 * 1.0), 3) + "K";
        } else {
            return formatNumberWithDigit(value, 3);
        }
    }

    /**
     * Keeps the first three and last four characters and puts "..." between them. An 11-character
     * key gives 3 + "..." + 4 characters. Null, empty or keys of up to 7 characters come back
     * unchanged.
     */
    public static String formatPublicKey(String publicKey) {
        if (!TextUtils.isEmpty(publicKey) && publicKey.length() > 7) {
            return publicKey.replace(publicKey.substring(3, publicKey.length() - 4), "...");
        }
        return publicKey;
    }

    /**
     * Same rule and same output as formatPublicKey.
     */
    public static String formatPublicKeyLong(String publicKey) {
        if (!TextUtils.isEmpty(publicKey) && publicKey.length() > 7) {
            return publicKey.replace(publicKey.substring(3, publicKey.length() - 4), "...");
        }
        return publicKey;
    }

    /**
     * Building BigDecimal from the strings keeps the exact decimal digits, so "0.1" + "0.2" gives
     * "0.3". toPlainString avoids exponent notation. Non-numeric input throws
     * NumberFormatException to the caller.
     */
    public static String formatHighDecimal(String aa, String bb, boolean isAdd) {
        BigDecimal aa_ = new BigDecimal(aa);
        BigDecimal bb_ = new BigDecimal(bb);
        BigDecimal cc;
        if (isAdd) {
            cc = aa_.add(bb_);
        } else {
            cc = aa_.subtract(bb_);
        }
        return cc.toPlainString();
    }

    /**
     * Turns a ratio into a percent number with float arithmetic and no percent sign: "0.5" gives
     * "50.0". Text that does not parse is returned as is.
     */
    public static String formatPercent(String upOrDown) {
        try {
            float upOrDowns = Float.parseFloat(upOrDown) * 100;
            return upOrDowns + "";
        } catch (Exception e) {
        }
        return upOrDown;
    }

    /**
     * The hide request needs the view's window token, so a null or detached view is skipped
     * silently.
     */
    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks the media scanner to index the given file path so gallery apps can see it. No MIME type
     * or completion callback is passed.
     */
    public static void notifyImageUpdate(Context context, String photo) {
        String[] paths = new String[]{photo};
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * Decodes the bytes as UTF-8. Returns an empty string only if the charset lookup fails.
     */
    public static String byteToString(byte[] bs) {
        String string = "";
        try {
            string = new String(bs, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return string;
    }

    public static String bytes2kb(float bytes, boolean with_unit) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // The MB form is used only if the rounded value exceeds 1:
        // exactly 1,048,576 bytes gives "1024.0KB", and 1,048,577 gives "1.01MB".
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        if (returnValue > 1)
            return (returnValue + (with_unit ? "MB" : ""));
        // Below the MB threshold the value is shown in KB, rounded up to two places: 1536 bytes
        // gives 1.5 and "1.5KB".
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
        return (returnValue + (with_unit ? "KB" : ""));
    }

    /**
     * Reads the framework's status_bar_height dimension by name. Returns 0 when the platform has
     * no such resource.
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * matches() needs the whole string to fit: 11 digits, starting with 1, with 3, 4, 5, 7, 8 or 9
     * second. "13812345678" passes and "12812345678" fails. Null input throws.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        Pattern p = Pattern.compile("1[345789][0-9]{9}");
        Matcher matcher = p.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * Counts bytes in GB2312, so each Chinese character counts 2 and each ASCII character counts
     * 1: "ab中" gives 4. Returns 0 if the charset is unavailable.
     */
    public static int getLengthByString(String string) {
        int length = 0;
        try {
            length = string.getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * The cheap "@" test skips the regex for most non-addresses. The pattern needs a local part of
     * letters, digits, dot, underscore or hyphen, one domain label, and at least one dot-separated
     * suffix, so "user@host" with no dot is rejected.
     */
    public static boolean isEmail(String string) {
        if (string.contains("@"))
            return Pattern.compile("^([a-zA-Z0-9._-])+@([a-zA-Z0-9_-])+(?:\\.[0-9A-Za-z]+)+$").matcher(string).matches();
        return false;
    }

    /**
     * Treats available() as the full length of the raw resource and fills exactly that many bytes
     * with readFully, then decodes them as UTF-8. The stream is closed by try-with-resources, and
     * an IOException yields "".
     */
    public static String readConfigJson(Context context, int id) {
        try (InputStream inputStream = context.getResources().openRawResource(id)) {
            byte[] buffer = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(buffer);
            return byteToString(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds an android.resource URI from the package name and the numeric id, for APIs that take
     * a Uri instead of a resource id.
     */
    public static Uri resourceIdToUri(Context context, int resourceId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
    }

    /**
     * Returns {width, height} as reported by BitmapFactory for the resource. Sizes from
     * decodeResource include the density scaling chosen for the current screen.
     */
    public static int[] getBitmapSize(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只解码尺寸，不加载像素
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * A fresh Configuration set to defaults has a font scale of 1, so sp sizes stop following the
     * user's font size setting. Every other configuration field is replaced with its default too.
     */
    public static void disableSystemFont(Context context) {
        Resources res = context.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Reads versionName from this app's own package info. Returns "" if the lookup throws.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Uses the same window-token guard as closeKeyboard: a view not yet attached gets no keyboard.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && view.getWindowToken() != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Three outcomes are kept apart: null when there is no clip or it has no items, "" when the
     * first item has no text, and otherwise that text trimmed. Items after the first are ignored.
     */
    public static String getCopyedText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() != 0) {
            ClipData.Item item = clip.getItemAt(0);
            if (item != null) {
                if (!TextUtils.isEmpty(item.getText())) {
                    return item.getText().toString().trim();
                } else {
                    return "";
                }
            }
        } else
            return null;
        return "";
    }

    /**
     * Null or empty text is ignored so the clipboard is not cleared. Stored text is trimmed.
     */
    public static void copy(Context context, String string) {
        if (TextUtils.isEmpty(string))
            return;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(string.trim());
    }

    /**
     * Adds "+" only for values strictly above zero. Negative values already carry "-" from the
     * formatter, and zero gets no sign: 1.5 with 2 decimals gives "+1.5".
     */
    public static String formatNumberWithDigitWithFlag(double value, int decimals) {
        boolean isRise = value > 0d;
        String returnValue = formatNumberWithDigit(value,decimals,true, true);
        returnValue = isRise ? "+" + returnValue : returnValue;
        return returnValue;
    }

    /**
     * 截取小数点后几位小数
     * @param value     浮点数
     * @param decimals  保留位数
     */
    public static String formatNumberWithDigit(double value, int decimals, boolean isTrimmed) {
        if (value == 0) {
            return "0";
        }
        try {
            String pattern = "#.";
            if (decimals <= 0) {
                // A non-positive digit count truncates toward zero through an int cast: 3.9 gives
                // "3".
                return String.valueOf((int) value);
            }
            int maxDecimals = decimals;
            // 按数值大小限制保留的小数位数
            if (value > 10000000) {
                maxDecimals = 0;
            } else if (value >= 1000000) {
                maxDecimals = 1;
            } else if (value >= 100000 && decimals > 2) {
                maxDecimals = 2;
            } else if (value >= 10000 && decimals > 3) {
                maxDecimals = 3;
            } else {
                maxDecimals = decimals;
            }

            //整数
            if (value % 1 == 0) {
                return NumberWithDigit(value, decimals);
            }
            //小数
            String tmp = numberToString(value);
            DecimalFormat df = null;
            if (tmp.contains(".")) {
                String[] strs = tmp.split("\\.");
                if (strs.length == 2) {
                    String big = strs[0];
                    // Caps the digit count at the digits actually present so substring stays in
                    // range.
                    if (maxDecimals > strs[1].length()) {
                        maxDecimals = strs[1].length();
                    }
                    // Truncates the fraction: 3.14159 with 2 gives "3.14".
                    String small = strs[1].substring(0, maxDecimals);
                    String temp = big + (TextUtils.isEmpty(small) ? "" : ("." + small));
                    double tempDouble = Double.valueOf(temp);
                    if (tempDouble != 0 && !isTrimmed) {
                        return TextUtils.isEmpty(small) ? big : (big + "." + small);
                    } else if (tempDouble != 0 && isTrimmed) {
                        return temp;
                    } else if (tempDouble == 0) {
                        maxDecimals = 4;
                        small = strs[1].substring(0, maxDecimals);
                    }
                    String cost = big + (TextUtils.isEmpty(small) ? "" : ("." + small));
                    double afterCost = Double.valueOf(cost);
                    // Still zero after four digits means a very small value. It is then shown
                    // through DecimalFormat with up to eight optional fraction digits, which
                    // rounds half-even and drops trailing zeros.
                    if (afterCost == 0) {
                        maxDecimals = 8;
                    } else if (isTrimmed) {
                        return cost;
                    }
                    afterCost = Double.valueOf(strs[0] + "." + strs[1]);
                    // An empty fraction comes from a magnitude cap of 0. The "###" pattern then
                    // prints the value rounded to a whole number.
                    if (TextUtils.isEmpty(small)) {
                        pattern = "###";
                    } else {
                        for (int i = 0; i < maxDecimals; i++) {
                            pattern += "#";
                        }
                    }
                    // The China locale uses '.' for decimals and ',' for grouping, so the
                    // localized pattern reads the same as the standard one.
                    df = (DecimalFormat) NumberFormat.getInstance(Locale.CHINA);
                    df.applyLocalizedPattern(pattern);
                    return df.format(afterCost);
                }
            }
            for (int i = 0; i < maxDecimals; i++) {
                pattern += "#";
            }
            df = (DecimalFormat) NumberFormat.getInstance(Locale.CHINA);
            df.applyLocalizedPattern(pattern);
            return df.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception in the steps above ends here with the value truncated to an int.
        return String.valueOf((int) value);
    }

    /**
     * Truncates toward zero at the given scale, then strips trailing zeros and the dot: 2.5 with 3
     * gives "2.500", then "2.5".
     */
    public static String NumberWithDigitNoZero(double value, int decimals) {
        String result = new BigDecimal(value).setScale(decimals, BigDecimal.ROUND_DOWN).toString();
        result = subZeroAndDot(result);
        return result;
    }
    /**
     * 截取小数点后几位小数
     * @param value     浮点数
     * @param decimals  保留位数
     */
    public static String formatNumberWithDigit(double value, int decimals, boolean isTrimmed, boolean addPower) {
        try {
            String pattern = "#.";
            if (decimals <= 0) {
                return String.valueOf((int) value);
            }
            int maxDecimals = decimals;
            // 按数值大小限制保留的小数位数
            if (value > 10000000) {
                maxDecimals = 0;
            } else if (value >= 1000000) {
                maxDecimals = 1;
            } else if (value >= 100000 && decimals > 2) {
                maxDecimals = 2;
            } else if (value >= 10000 && decimals > 3) {
                maxDecimals = 3;
            } else {
                maxDecimals = decimals;
            }

            //整数
            if (value % 1 == 0) {
                // Whole numbers skip the fraction logic. Values beyond int range are clamped by
                // the cast.
                return String.valueOf((int) value);
            }
            //小数
            String tmp = String.valueOf(numberToString(value));
            String[] strs = null;
            DecimalFormat df = null;

            String addStr = "";
            if (tmp.contains(".")) {
                strs = tmp.split("\\.");
                if (strs.length == 2) {
                    String big = strs[0];
                    if (maxDecimals > strs[1].length()) {
                        maxDecimals = strs[1].length();
                    }
                    String small = strs[1].substring(0, maxDecimals);
                    String temp = big + (TextUtils.isEmpty(small) ? "" : ("." + small));
                    double tempDouble = Double.valueOf(temp);
                    if (tempDouble != 0 && !addPower) {
                        //NO 0
                        return TextUtils.isEmpty(small) ? big : (big + "." + small);
                    } else if (tempDouble == 0 && !isTrimmed) {
                        //ONLY ZEROO
                        if (addPower) {
                            return temp;
                        } else {
                            for (int i = 0; i < decimals; i++) {
                                addStr += "#";
                            }
                        }
                        df = (DecimalFormat) NumberFormat.getInstance(Locale.CHINA);
                        df.applyLocalizedPattern(addStr);
                        return df.format(tempDouble);
                    } else if (tempDouble != 0 && addPower) {
                        return temp;
                    } else if (tempDouble == 0) {
                        maxDecimals = 4;
                        small = strs[1].substring(0, maxDecimals);
                    }
                    String cost = big + (TextUtils.isEmpty(small) ? "" : ("." + small));
                    double afterCost = Double.parseDouble(cost);
                    if (afterCost == 0) {
                        maxDecimals = 8;
                    } else if (addPower) {
                        return cost;
                    }
                    //add 0.0000000#
                    afterCost = Double.parseDouble(strs[0] + "." + strs[1]);
                    if (TextUtils.isEmpty(small)) {
                        pattern = "###";
                    } else {
                        for (int i = 0; i < maxDecimals; i++) {
                            pattern += "#";
                        }
                    }
                    df = (DecimalFormat) NumberFormat.getInstance(Locale.CHINA);
                    df.applyLocalizedPattern(pattern);
                    return df.format(afterCost);
                }
            }
            for (int i = 0; i < maxDecimals; i++) {
                pattern += "#";
            }
            df = (DecimalFormat) NumberFormat.getInstance(Locale.CHINA);
            df.applyLocalizedPattern(pattern);
            return df.format(value); // 显示数字
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf((int) value);
    }

    /**
     * Turns an integer amount in base units into a decimal: 123456 with 4 decimals becomes 12.3456
     * and prints "12.3456". Zero decimals returns the raw count, avoiding the double division and
     * its precision limits for large amounts.
     */
    public static String getValue(long amount, int decimals) {
        if (decimals == 0) {
            return String.valueOf(amount);
        }
        double _value = amount * 1.0 / Math.pow(10, decimals);
        return formatNumberWithDigit(_value, decimals);
    }

    /**
     * getRealMetrics measures the whole display including system bars. Before API 17, or if the
     * service is not a WindowManager, it falls back to the app's resource metrics.
     */
    public static int getRealScreenHeight(Context context) {
        if (Build.VERSION.SDK_INT >= 17) {
            Object info = context.getSystemService(Context.WINDOW_SERVICE);
            if (info instanceof WindowManager) {
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) info).getDefaultDisplay().getRealMetrics(dm);
                return dm.heightPixels;
            }
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Same source rules as getRealScreenHeight, but returns the whole metrics object.
     */
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        if (Build.VERSION.SDK_INT >= 17) {
            Object info = context.getSystemService(Context.WINDOW_SERVICE);
            if (info instanceof WindowManager) {
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) info).getDefaultDisplay().getRealMetrics(dm);
                return dm;
            }
        }
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at density
     * 2.75 is 27.5 and becomes 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * scaledDensity includes the user's font scale, so the result follows the system font size
     * setting.
     */
    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Tries identifiers in order: the telephony device id (a SecurityException without permission
     * counts as empty), then getMacAddress, then the build serial. Exceptions from the fallbacks
     * are caught, and the result is never null; it is "" when all three fail.
     */
    public static String getPhoneIMEI(Context paramContext) {
        String str = "";
        try {
            str = ((TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            str = "";
        }

        try {
            if (TextUtils.isEmpty(str)) {
                str = getMacAddress(paramContext);
                if (TextUtils.isEmpty(str)) {
                    str = getSerialNumber(paramContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(str)) {
            str = "";
        }

        return str.trim();
    }

    /**
     * Inverse of dip2px, with the same round-half-up cast for positive values.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Build.SERIAL exists from API 9, so older platforms return "". The lint annotation suppresses
     * the API-level warning.
     */
    @SuppressLint("NewApi")
    public static String getSerialNumber(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            return android.os.Build.SERIAL;
        }
        return "";
    }

    /**
     * The whole string must be a decimal number: an optional leading minus, digits with an
     * optional fraction (or a fraction starting with a dot), an optional exponent and an optional
     * d/D suffix. "-1.5e3", ".5" and "1." pass. "+1" and "-.5" fail.
     */
    public static boolean isNumber(String value) {
        return Pattern.compile("(^[-]?\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?[dD]?$").matcher(value).matches();
    }

    /**
     * Requires digits, an optional dot followed by at least one digit, then "%": "12.5%" and "-3%"
     * pass, while "12.%" and ".5%" fail.
     */
    public static boolean isOnePercent(String value) {
        return Pattern.compile("^-?\\d+(?:\\.?\\d+)?%$").matcher(value).matches();
    }

    /**
     * Runs 100 ms later on the UI thread via the decor view. It hides using the decor view's
     * token, so whichever view holds focus in the window loses its keyboard.
     */
    public static void hideSoftInput(final Activity context, final View editText) {
        context.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        }, 100);
    }

    /**
     * Focus is requested before showSoftInput because the input method serves the focused view.
     * The 100 ms delay gives the view time to attach and take window focus.
     */
    public static void showSoftInput(final Activity context, final View editText) {
        context.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    editText.requestFocus();
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 100);
    }

    /**
     * Treats a gap of more than 100dp between the root view's bottom and the visible frame's
     * bottom as an open keyboard: at density 3 the gap must be over 300 px.
     */
    private static boolean isKeyboardShown(View rootView) {
        final int SOFT_KEY_BOARD_MIN_HEIGHT = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT * dm.density;
    }

    /**
     * Returns early when the keyboard already looks open, because toggleSoftInput would otherwise
     * close it.
     */
    public static void showKeyBoard(Activity activity) {
        View view = activity.getWindow().getDecorView().getRootView();
        if (isKeyboardShown(view)) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Unlike closeKeyboard there is no guard, so the view must be non-null.
     */
    public static void hideKeyBoard(Context context, View token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(token.getWindowToken(), 0);
    }

    /**
     * Lets the system pick a handler for the URI. From a non-Activity context the platform needs
     * FLAG_ACTIVITY_NEW_TASK, so callers should pass an Activity. With no handler, startActivity
     * throws ActivityNotFoundException.
     */
    public static void jumpUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    /**
     * Pattern "Z" prints the default time zone's offset in RFC 822 form, such as "+0800".
     */
    public static String getZoneOffset() {
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        return sdf.format(new Date());
    }

    /**
     * Reads a string meta-data value declared under the application in the manifest. The manifest
     * must declare at least one meta-data entry for appInfo.metaData to exist. A missing key, or a
     * non-string value, gives null.
     */
    public static String getMeta(Context context, String key) {
        String identy = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            identy = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return identy;
    }

    /**
     * Puts the cursor after the last character. Failures are swallowed.
     */
    public static void moveSelectionToEnd(EditText editText) {
        try {
            Editable text = editText.getText();
            Selection.setSelection(text, text.length());
        } catch (Exception e) {
        }
    }

    /**
     * Counts characters after the dot in Double.toString, so 1.25 gives 2 and 3.0 gives 1, since a
     * whole double still prints ".0".
     */
    public static int getDecimalNumber(double price) {
        String p = price + "";
        if (p.contains(".")) {
            return (p.length() - 1) - p.indexOf(".");
        } else {
            return 0;
        }
    }

    /**
     * Trailing zeros are stripped first, so "3.500" counts 1 and "3.000" counts 0. Null or empty
     * gives 0.
     */
    public static int getDecimalNumber(String price) {
        if (!TextUtils.isEmpty(price)) {
            price = subZeroAndDot(price);
            String p = price + "";
            if (p.contains(".")) {
                return (p.length() - 1) - p.indexOf(".");
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Enforces at least two decimals for CNY amounts: 0 or 1 becomes 2.
     */
    public static int getCNYDecimal(int tempDecimal) {
        if (tempDecimal < 2) {
            return 2;
        }
        return tempDecimal;
    }

    /**
     * Always one decimal, rounded half-even (2.25 gives "2.2"), using the default locale's decimal
     * separator.
     */
    public static String formatNumber(double value) {
        return new DecimalFormat("0.0").format(value);
    }

    /**
     * Scales up, truncates toward zero with longValue, then scales back: 1.2399 with 2 becomes
     * 123.99, then 123, then "1.23".
     */
    public static String formatNumber(double value, int decimals) {
        double temp = Math.pow(10, decimals);
        long tempValue = Double.valueOf(value * temp).longValue();
        double currValue = tempValue / temp;
        return numberToString(currValue);
    }

    /**
     * Goes through Double.toString so the shortest decimal form of the double is kept, then prints
     * it without an exponent: 1.0E-5 becomes "0.000010" and 100.0 stays "100.0".
     */
    public static String numberToString(double d) {
        String temp = String.valueOf(d);
        return new BigDecimal(temp).toPlainString();
    }

    /**
     * new BigDecimal(double) uses the exact binary value, and ROUND_DOWN truncates toward zero
     * while padding to the scale. 5.0 with 2 gives "5.00", but 0.3 with 2 gives "0.29", because
     * the double lies just below 0.3.
     */
    public static String NumberWithDigit(double value, int decimals) {
        return new BigDecimal(value).setScale(decimals, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * Pads or cuts text to exactly two fraction digits without rounding: "1.5" gives "1.50",
     * "1.2345" gives "1.23" and "7" gives "7.00". Any exception returns the input.
     */
    public static String formatChange(String upOrDown) {
        try {
            if (upOrDown.contains(".")) {
                if (upOrDown.length() - upOrDown.indexOf(".") <= 2) {
                    return upOrDown + "0";
                } else {
                    return upOrDown.substring(0, upOrDown.indexOf(".") + 3);
                }
            }
            return upOrDown + ".00";
        } catch (Exception e) {

        }
        return upOrDown;
    }

    /**
     * Ratio to percent text with two decimals: "0.5" gives "50.0", then "50.00".
     */
    public static String upDownPercent(String upOrDown) {
        upOrDown = Utils.formatPercent(upOrDown);
        upOrDown = formatChange(upOrDown);
        return upOrDown;
    }

    /**
     * One decimal from 1000 upward, two below, rounded half-even in the default locale. "+" is
     * added only above zero: 3.456 gives "+3.46".
     */
    public static String formatumberWithFlagNoPercent(double value) {
        boolean isRise = value > 0d;
        String returnValue = new DecimalFormat(value >= 1000 ? "0.0" : "0.00").format(value);
        returnValue = isRise ? "+" + returnValue : returnValue;
        return returnValue;
    }

    /**
     * The "#" pattern rounds half-even to a whole number: 2.5 gives "2%" and 3.5 gives "4%".
     */
    public static String formatUpAndDowByInteger(double value) {
        String upAndDown = new DecimalFormat("#").format(value);
        return upAndDown + "%";
    }

    /**
     * Keeps one or two decimals below 1000 (1.5 gives "1.5%", 1.234 gives "1.23%") and exactly one
     * from 1000 upward.
     */
    public static String formatUpAndDowNumber(double value) {
        String upAndDown = new DecimalFormat(value >= 1000 ? "0.0" : "0.0#").format(value) + "%";
        if (upAndDown.startsWith("0.00%") || upAndDown.startsWith("-0.00%")) {
        } else {
        }
        return upAndDown;
    }

    /**
     * The plus sign is dropped when the rounded text reads as zero: 0.004 gives "0.00%".
     * DecimalFormat keeps the minus on negative values that round to zero, so -0.004 gives
     * "-0.00%".
     */
    public static String formatUpAndDowNumberWithFlag(double value) {
        boolean isRise = value > 0d;
        String upAndDown = new DecimalFormat(value >= 1000 ? "0.0" : "0.00").format(value) + "%";
        if (upAndDown.startsWith("0.00%") || upAndDown.startsWith("-0.00%")) {
            isRise = false;
        } else {
        }
        upAndDown = isRise ? "+" + upAndDown : upAndDown;
        return upAndDown;
    }


    /**
     * The scheme is optional, so any string starting with "://" and a word character also matches.
     * matches() still applies to the whole string, and ".*" accepts anything after that.
     */
    @Deprecated
    public static boolean isLink(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String regexStr = "^(https|http)?://\\w+.*";
        return s.matches(regexStr);

    }


    /**
     * Reads the ANDROID_ID setting. If it comes back null or empty, uses the getPhoneIMEI fallback
     * chain.
     */
    public static String getUUID(Context context) {
        String uuid = Settings.System.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = getPhoneIMEI(context);
        }
        return uuid;
    }

    /**
     * Like formatUpAndDowNumberWithFlag but without the zero check, so 0.004 gives "+0.00%".
     */
    public static String formatumberWithFlag(double value) {
        boolean isRise = value > 0d;
        String upAndDown = new DecimalFormat(value >= 1000 ? "0.0" : "0.00").format(value) + "%";
        upAndDown = isRise ? "+" + upAndDown : upAndDown;
        return upAndDown;
    }

    /**
     * find() looks for any single character in the basic CJK unified ideograph range U+4E00 to
     * U+9FA5 anywhere in the string: "abc中" is true.
     */
    public static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package.
     * The answer depends on which tasks the platform exposes through getRunningTasks.
     */
    public static boolean isApplicationForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        return !runningTasks.isEmpty()
                && runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * Bounds must be set first because setCompoundDrawables uses the drawable's existing bounds.
     * The other compound drawable positions are cleared to null.
     */
    public static void setTextViewDrawble(Context context, TextView textView, int drawableId, boolean isFirst) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (isFirst) {
            textView.setCompoundDrawables(drawable, null, null, null);//画在左边
        } else {
            textView.setCompoundDrawables(null, null, drawable, null);//画在右边
        }
    }


    /**
     * From API 23 it looks for the interface named wlan0 and prints its bytes as two uppercase hex
     * digits each, joined by '-'. If none is found, on a SocketException, or on older versions, it
     * asks WifiManager for the connection's MAC address.
     */
    public static String getMacAddress(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getDisplayName().equals("wlan0")) {
                        continue;
                    }

                    byte[] macBytes = nif.getHardwareAddress();

                    StringBuilder res1 = new StringBuilder();
                    for (int i = 0; i < macBytes.length; i++) {
                        res1.append(String.format("%02X%s", macBytes[i], (i < macBytes.length - 1) ? "-" : ""));
                    }
                    return res1.toString();
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String wifiMac = info.getMacAddress();

        return wifiMac;
    }

    /**
     * Values above 1 get two truncated decimals. Otherwise it counts the zeros right after the
     * dot, stopping at the first non-zero digit. Four or more zeros select 8 digits, so 0.00001234
     * prints "0.00001234". Fewer select 4, so 0.0123 prints "0.0123".
     */
    public static String getPriceValue(double value) {
        if (value > 1) {
            return formatNumberWithDigit(value, 2, true);
        }
        String value1 = numberToString(value);
        int indexCurr = value1.indexOf(".");
        char[] c1 = value1.toCharArray();
        int countZero = 0;
        boolean isTailZero = true;
        for (int i = 0; i < c1.length; i++) {
            if (i > indexCurr) {
                if (isTailZero) {
                    if (c1[i] == '0') {
                        countZero++;
                    } else {
                        isTailZero = false;
                    }
                }
            }
        }
        return countZero >= 4 ? formatNumberWithDigit(value, 8, true) : formatNumberWithDigit(value, 4, true);
    }

    /**
     * Builds "0." plus num zeros: 3 gives "0.000" and 0 gives "0.".
     */
    public static String getPriceZero(int num) {
        StringBuffer sb = new StringBuffer();
        sb.append("0.");
        for (int i = 0; i < num; i++) {
            sb.append("0");
        }
        return sb.toString();
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to one of two fixed files on external storage,
     * creating the folder if needed. deleteOnExit only marks the file for deletion when the VM
     * exits. A null bitmap is logged and skipped.
     */
    public static void testSaveBitmap(Bitmap bitmap, boolean secondFile) {
        if (bitmap == null) {
            Log.e("TAG", "tree bitmap==null");
            return;
        }
        File file = new File(secondFile ? "/mnt/sdcard/qrcode/test1.jpg" : "/mnt/sdcard/qrcode/test.jpg");
        file.getParentFile().mkdirs();
        file.deleteOnExit();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Truncates to maxDecimal digits, reformats, then pads with zeros to exactly maxDecimal
     * fraction digits. 1.5 with 4 becomes "1.5", then "1.5000". The formatter's magnitude cap
     * still applies first: 2000000.25 with 4 becomes "2000000.2", then "2000000.2000".
     */
    public static String formatCoinPrice(double amount,int maxDecimal){
        try {
            String amounts = NumberWithDigit(amount,maxDecimal);
            amounts = Utils.formatNumberWithDigit(Double.parseDouble(amounts),maxDecimal);
            if (amounts.contains(".")&&(maxDecimal-(amounts.length()-amounts.indexOf(".")-1))>0) {
                // The pad width is the digits still missing, and "%1$0Nd" with 0 prints N zeros.
                return  String.format(amounts + "%1$0" + (maxDecimal-(amounts.length()-amounts.indexOf(".")-1)) + "d", 0);
            }else if(!amounts.contains(".")){
                // An integer result such as "7" for 7.0 gets a dot and maxDecimal zeros: "7.00"
                // for 2.
                return  String.format(amounts + ".%1$0" + maxDecimal + "d", 0);
            }
        } catch (Exception e) {
        }
        // Reached when nothing needs padding or a format step threw. It returns the plain
        // two-argument formatting.
        return Utils.formatNumberWithDigit(amount,maxDecimal);
    }
}
