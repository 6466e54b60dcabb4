/*
 * Static string helpers for the app: resource and size text built through the application
 * instance, masking and hashing of numbers, width counting and trimming where any char outside
 * 1..126 counts double, character filters driven by regular expressions or Unicode blocks, lenient
 * number parsing that falls back to zero, and URL prefixing. No method keeps state of its own, but
 * phoneHashValue and isPhoneHashed both read MOBILE_HASH, so they must see the same value for a
 * stored hash to be recognised.
 */
package com.valnonix.lljz.util;

import android.text.TextUtils;

import com.valnonix.lljz.R;
import com.valnonix.lljz.application.Myapplication;
import com.valnonix.lljz.util.md5.MD5;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Switch shared by phoneHashValue and isPhoneHashed; when false, numbers pass through unhashed
     * and every value counts as hashed.
     */
    private static boolean MOBILE_HASH = true;

    /**
     * Reads through the application singleton, so Myapplication must be initialised before any
     * call.
     */
    public static String getString(int resId) {
        return Myapplication.Instance().getString(resId);
    }

    public static String getPercentString(float percent) {
        // The cast truncates toward zero rather than rounding, e.g. 0.5f gives "50%" and 0.999f
        // gives "99%".
        return String.format(Locale.US, "%d%%", (int) (percent * 100));
    }

    /**
     * ASCII-only test: accented letters and non-Latin digits return false, unlike
     * Character.isLetterOrDigit.
     */
    public static boolean isLetterOrDigit(char codePoint) {
        return ('A' <= codePoint && 'Z' >= codePoint) || ('a' <= codePoint && 'z' >= codePoint) ||
                ('0' <= codePoint && '9' >= codePoint);
    }

    public static boolean isEmpty(String input) {
        return input == null || input.length() == 0;
    }

    /**
     * Turns the first four characters into two directory levels, e.g. "abcdef" gives "ab/cd/"; a
     * shorter string comes back unchanged without slashes.
     */
    public static String getMD5Prefix(String md5) {
        if (md5.length() >= 4) {
            return md5.substring(0, 2) + "/" + md5.substring(2, 4) + "/";
        }
        return md5;
    }

    /**
     * Null or empty always gives "***"; up to length chars are fully starred; up to length+4 the
     * first four chars become "****"; longer input keeps all but the last eight, stars four and
     * keeps the last four, e.g. "13812345678" with length 4 gives "138****5678".
     */
    public static String getSecretNumber(String src, int length) {
        String dst = "";
        if (src == null || src.length() == 0) {
            return "***";
        }

        if (src.length() <= length) {
            for (int i = 0; i < src.length(); i++) {
                dst += "*";
            }
        } else if (src.length() <= length + 4) {
            dst = "****" + src.substring(4, src.length());
        } else {
            dst = src.substring(0, src.length() - 4 - 4) + "****" + src.substring(src.length() - 4, src.length());
        }
        return dst;
    }

    /**
     * 计算字符串长度（每个汉字按照两个字节算）
     * 注意 String的length()每个汉字按照一个字节算
     */
    public static int counterChars(String str) {
        // Null or empty input counts as 0.
        int iCount = 0;
        if (TextUtils.isEmpty(str)) {
            return iCount;
        }
        for (int i = 0; i < str.length(); i++)

        {
            final int tmp = str.charAt(i);
            // Chars 1..126 count one; everything else, including NUL, DEL and each half of a
            // surrogate pair, counts two, so "ab中" gives 4.
            if (tmp > 0 && tmp < 127) {
                iCount += 1;
            } else {
                iCount += 2;
            }
        }
        return iCount;
    }

    /**
     * 字符串裁剪
     *
     * @param size 截取指定两倍长度（每个汉字按照两个字节算）
     * @return 返回裁剪处理后的字符串（每个汉字按照两个字节算）
     */
    public static String trimChars(String str, int size) {
        // Quick exit: if even at two per char the text cannot exceed size, it is returned
        // untouched, e.g. "abc" with size 6.
        if (!TextUtils.isEmpty(str) && str.length() * 2 > size) {
            int iCount = 0;
            for (int i = 0; i < str.length(); i++) {
                final char tmp = str.charAt(i);
                if (tmp > 0 && tmp < 127) {
                    iCount += 1;
                } else {
                    iCount += 2;
                }
            }

            // The second pass stops before the char that would push the total past size, so a
            // double-width char straddling the limit is dropped: "ab中文" with size 3 gives "ab".
            if (iCount > size) {
                StringBuilder sb = new StringBuilder();
                iCount = 0;
                for (int i = 0; i < str.length(); i++) {
                    final char tmp = str.charAt(i);
                    if (tmp > 0 && tmp < 127) {
                        iCount += 1;
                    } else {
                        iCount += 2;
                    }

                    if (iCount > size) {
                        break;
                    }
                    sb.append(tmp);
                }
                str = sb.toString();
            }
        }
        return str;
    }

    public static String removeBlanks(String content) {
        if (content != null) {
            StringBuilder buff = new StringBuilder();
            buff.append(content);
            // Walking from the end keeps the indexes of chars not yet visited valid after each
            // deleteCharAt.
            for (int i = buff.length() - 1; i >= 0; i--) {
                if (' ' == buff.charAt(i) || ('\n') == buff.charAt(i) || ('\t') == buff.charAt(i) || '\r' == buff.charAt(i)) {
                    buff.deleteCharAt(i);
                }
            }
            return buff.toString();
        } else {
            return null;
        }
    }

    /**
     * 判断是否数字字符串
     */
    public static boolean isNumeric(String str) {
        // The "*" lets the empty string match, so "" counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 过滤非法字符
     */
    public static String filterInvalidChar(String str) {
        // Everything outside the class is deleted: ASCII letters and digits, ideographs U+4E00 to
        // U+9FA5, space (\x20) and the listed punctuation; each '^' after the first is literal, so
        // '^' itself is also kept.
        String regEx = "[^a-z^A-Z^0-9^\\u4e00-\\u9fa5~!@#$%^&()_+\"/?':.',\\x20]+";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("");
    }

    public static boolean isALetter(String str) {
        // Searches for any non-letter, so a hit means false; "" has no such char and returns true.
        String regEx = "[^a-zA-Z]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find() ? false : true;
    }


    public static boolean isValidEmail(String email) {
        boolean rt = false;
        if (TextUtils.isEmpty(email)) {
            rt = false;
        } else {
            Pattern emailPattern = Pattern.compile(".+@.+\\..+");
            rt = emailPattern.matcher(email).matches();
        }
        return rt;
    }

    public static boolean isValidPassword(String password) {
        // Inside the class "+-=" is a range from '+' to '=', which also admits digits and
        // ",-./:;<"; the whole value must be 6 to 16 of these chars.
        Pattern passwordPattern = Pattern.compile("[a-zA-Z0-9`~!@#$%^&*()_+-={}|\\[\\]\\:\"\\\\" + ";'<>?,./]{6,16}$");
        return passwordPattern.matcher(password).matches();
    }

    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }

    public static String get32UUID() {
        // Removes the four hyphens of the 36-char form, leaving 32 hex digits.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static String makeMd5(String msg) {
        return MD5.getStringMD5(msg);
    }

    /**
     * The number is wrapped in fixed markers before hashing, so the result differs from a plain
     * MD5 of the number.
     */
    public static String phoneHashValue(String phone) {
        if (MOBILE_HASH) {
            return makeMd5("*#*" + phone + "#*#");
        } else {
            return phone;
        }
    }

    /**
     * Tells hashed from raw values only by their shape.
     */
    public static boolean isPhoneHashed(String phone) {
        if (MOBILE_HASH) {
            // phoneHashValue's marker is hashed with the number: what it gives is 32 hex digits
            return phone.matches("[0-9a-fA-F]{32}");
        } else {
            return true;
        }
    }

    public static String getYiliaoAccount(String yiliaoUid) {
        // Keeps the part before the first '@', e.g. "abc@host" gives "abc"; with no '@' the input
        // is returned whole.
        int pos = yiliaoUid.indexOf('@');
        if (pos != -1) {
            return yiliaoUid.substring(0, pos);
        }
        return yiliaoUid;
    }

    public static String makeSizeShowText(long size) {
        // -1 makes the two-argument form pick the unit from the size.
        return makeSizeShowText(size, -1);
    }

    public static String makeSizeShowText(long size, int unit) {
        String result = "";
        // Negative sizes map to the unknown-size resource text, read through the application
        // instance.
        if (size < 0) {
            result = Myapplication.Instance().getString(R.string.unknow_size);
        } else {
            if (unit == -1) {
                // Each bound is 1024 times the last; the TB bound uses a long literal because
                // 1024^4 overflows int, while 1024^3 still fits.
                if (size < 1024) {
                    unit = 1;
                } else if (size < 1024 * 1024) {
                    unit = 2;
                } else if (size < 1024 * 1024 * 1024) {
                    unit = 3;
                } else if (size < 1024L * 1024 * 1024 * 1024) {
                    unit = 4;
                } else {
                    unit = 5;
                }
            }

            // Units 1 to 5 mean B, KB, MB, GB and TB with two decimals, e.g. 1536 gives "1.50KB";
            // any other caller-given unit prints raw bytes. A forced unit is not checked against
            // the size, so 500 with unit 3 gives "0.00MB".
            switch (unit) {
                case 1: // B
                    result = size + "B";
                    break;

                case 2: {// KB
                    result = String.format(Locale.US, "%.2fKB", (double) size / 1024);
                }
                break;

                case 3: {// MB
                    result = String.format(Locale.US, "%.2fMB", (double) size / 1024 / 1024);
                }
                break;

                case 4: {// GB
                    result = String.format(Locale.US, "%.2fGB", (double) size / 1024 / 1024 / 1024);
                }
                break;

                case 5: {// TB
                    result = String.format(Locale.US, "%.2fTB", (double) size / 1024 / 1024 / 1024 / 1024);
                }
                break;

                default: {
                    result = size + "B";
                }
                break;
            }
        }
        return result;
    }


    public static final String filterUCS4(String str) {
        // The codePointCount test skips the rebuild when the string holds no surrogate pairs.
        if (!TextUtils.isEmpty(str) && str.codePointCount(0, str.length()) != str.length()) {
            StringBuilder sb = new StringBuilder();
            int index = 0;
            while (index < str.length()) {
                int codePoint = str.codePointAt(index);
                index += Character.charCount(codePoint);
                // Drops every code point above U+FFFF, such as most emoji, and keeps the rest in
                // order.
                if (!Character.isSupplementaryCodePoint(codePoint)) {
                    sb.appendCodePoint(codePoint);
                }
            }
            str = sb.toString();
        }
        return str;
    }

    public static final String filterStringCJK(String str) {
        // Null or whitespace-only input returns null, not "".
        if (str == null || (str != null && str.trim().length() == 0)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        int index = 0;
        while (index < str.length()) {
            int codePoint = str.codePointAt(index);
            index += Character.charCount(codePoint);

            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(codePoint);
            // Keeps only the basic CJK Unified Ideographs block plus ASCII letters and digits;
            // extension-block ideographs, punctuation and spaces are removed.
            if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(unicodeBlock) ||
                    isLetterOrDigit(codePoint)) {
                sb.appendCodePoint(codePoint);
            }
        }

        return sb.toString();
    }

    /**
     * Builds a set of lookup keys from one string; null or blank input gives an empty set.
     */
    public static final Set<String> filterAsrString(String str) {
        Set<String> asrString = new HashSet<String>();

        if (str == null || (str != null && str.trim().length() == 0)) {
            return asrString;
        }

        StringBuilder sb = new StringBuilder();

        int index = 0;
        // Becomes true at the first ideograph; after that only ideographs are collected.
        boolean filterLetterOrDigit = false;

        while (index < str.length()) {
            int codePoint = str.codePointAt(index);
            index += Character.charCount(codePoint);

            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(codePoint);
            if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(unicodeBlock)) {
                // The first ideograph discards the ASCII letters and digits gathered so far, so
                // "ab中文" yields "中文".
                if (!filterLetterOrDigit) {
                    sb.setLength(0);
                    filterLetterOrDigit = true;
                }

                sb.appendCodePoint(codePoint);

            } else {
                if (!filterLetterOrDigit && isLetterOrDigit(codePoint)) {
                    sb.appendCodePoint(codePoint);
                }
            }
        }

        String result = sb.toString();

        asrString.add(result);

        // An ideograph result of three chars adds its last two ("甲乙丙" adds "乙丙"); a longer one
        // adds its first two and last two ("甲乙丙丁" adds "甲乙" and "丙丁"). An ASCII-only result gives
        // one key, and input with nothing kept gives the set {""}.
        if (filterLetterOrDigit && !TextUtils.isEmpty(result) && result.length() >= 3) {
            if (result.length() == 3) {
                asrString.add(result.substring(1));
            } else {
                asrString.add(result.substring(0, 2));
                asrString.add(result.substring(result.length() - 2, result.length()));
            }
        }

        return asrString;
    }

    /**
     * Int overload used by the code-point loops, with the same ASCII ranges as the char version.
     */
    private static boolean isLetterOrDigit(int codePoint) {
        return ('A' <= codePoint && 'Z' >= codePoint) || ('a' <= codePoint && 'z' >= codePoint) ||
                ('0' <= codePoint && '9' >= codePoint);
    }

    public static String trimStart(String str) {
        if (!TextUtils.isEmpty(str)) {
            int start = 0, len = str.length() - 1;

            // 去掉头部所有空格占位符
            while ((start <= len) && (str.charAt(start) <= ' ')) {
                start++;
            }

            if (start != 0) {
                str = str.substring(start, len + 1);
            }
        }

        return str;
    }

    public static String trimEnd(String str) {
        if (!TextUtils.isEmpty(str)) {
            int len = str.length() - 1, start = 0;

            // 去掉尾部所有空格占位符
            while ((start <= len) && (str.charAt(len) <= ' ')) {
                len--;
            }

            // Returns the same instance when nothing was trimmed; an all-blank string ends with
            // len at -1 and becomes "".
            if (len != str.length() - 1) {
                str = str.substring(0, len + 1);
            }
        }

        return str;
    }

    /**
     * Empty, malformed or overflowing input gives 0, e.g. "12.5" gives 0, so a real 0 cannot be
     * told apart from a failure.
     */
    public static long stringToLong(String str) {
        long result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Long.parseLong(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same fallback as stringToLong; "3000000000" overflows int and gives 0.
     */
    public static int stringToInt(String str) {
        int result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static double stringToDouble(String str) {
        double result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static String normalizeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            boolean normalized = url.contains("://");
            if (!normalized) {
                url = "http://" + url;
            }
        }

        return url;
    }

    public static int compareString(String str1, String str2) {
        // The same reference, two nulls included, compares as 0; otherwise null sorts after every
        // non-null string.
        if (str1 == str2) {
            return 0;
        }
        if (str1 == null) {
            return 1;
        }
        if (str2 == null) {
            return -1;
        }
        return str1.compareTo(str2);
    }

    /**
     * 判断url地址是否已经有了http://或者https://的前缀
     * 如果没有，就加上http://前缀
     */
    public static String checkUrlPrefix(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    public static boolean checkTim24Hours(long lastUpdateTime) {
        // Both tests come down to now - oneDay >= lastUpdateTime, so the result is true once 24
        // hours (86,400,000 ms, which fits in an int) have passed, and false for a timestamp in
        // the future.
        long oneDay = 1000 * 60 * 60 * 24;
        if (((System.currentTimeMillis() - oneDay) >= lastUpdateTime) || (lastUpdateTime + oneDay < System.currentTimeMillis())) {
            return true;
        }
        return false;
    }
}
