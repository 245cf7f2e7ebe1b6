/*
 * Static helpers: a base-62 digit alphabet with a shift cipher on top of it (encode and decode), a
 * timestamp checksum that maps each digit through ten symbols per position, a UTC-shifted
 * Calendar, and an uppercase hex SHA-1. encode and decode share one grouping: a random key symbol
 * followed by up to four shifted symbols.
 */
package nl.brarivan.lib.general;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class Util
{
    static Random random = new Random();

    /**
     * Maps 0-9 to '0'-'9', 10-35 to 'A'-'Z' and 36-61 to 'a'-'z' by skipping the ASCII gaps: 10
     * becomes 58, plus 7 gives 65 'A'; 36 becomes 84, plus 7 and 6 gives 97 'a'.
     */
    public static String value62ToString (int number)
    {
        int i = number + 48;
        if (i > 57)
            i += 7;
        if (i > 90)
            i += 6;
        return String.valueOf((char) i);
    }

    /**
     * Inverse of value62ToString, applied to the first character only: 'a' (97) minus 6 and 7 is
     * 84, minus 48 is 36.
     */
    public static int value62FromString(String charakter)
    {
        int i = charakter.charAt(0);
        if (i > 90)
            i -= 6;
        if (i > 57)
            i -= 7;
        return i - 48;
    }

    /**
     * Moves the calendar back by the device zone's offset, including DST when it is in effect, so
     * its fields read as UTC: at +5:30 the offset of 19,800,000 ms subtracts 5 hours and 30
     * minutes.
     */
    public static Calendar getUTC () {

        Calendar c = Calendar.getInstance();

        System.out.println("current: "+c.getTime());

        TimeZone z = c.getTimeZone();
        int offset = z.getRawOffset();
        if(z.inDaylightTime(new Date())){
            offset = offset + z.getDSTSavings();
        }
        int offsetHrs = offset / 1000 / 60 / 60;
        int offsetMins = offset / 1000 / 60 % 60;

        c.add(Calendar.HOUR_OF_DAY, (-offsetHrs));
        c.add(Calendar.MINUTE, (-offsetMins));

        Log.e("MainScreen", "GMT Time: "+c.getTime());

        return c;
    }

    public static String generateCheckSum(Calendar correctedDateTime, String offlineSequenceNumbers) {
        String result = "";
        String dateTime = String.valueOf(correctedDateTime.getTimeInMillis());
        String[] tokens = offlineSequenceNumbers.split("");

        // The last three digits of the millisecond value are skipped. Digit d at position i picks
        // token d + 10 * i: for "1234567890123" ten positions are used, the first taking token 1
        // and the second token 12.
        for (int i = 0; i < dateTime.length() - 3; i++)
        {
            result = result + tokens[Integer.parseInt(String.valueOf(dateTime.charAt(i))) + i * 10];
        }
        return result;
    }

    /**
     * Reverses generateCheckSum: each checksum character is looked up among its position's ten
     * tokens, and the matching index is appended as the next decimal digit. A character with no
     * match adds no digit, and the three digits dropped by the checksum are not restored.
     */
    public static long decompileCheckSum(String checkSum, String offlineSequenceNumbers)
    {
        long date = 0;

        String[] tokens = offlineSequenceNumbers.split("");
        for (int i = 0; i < checkSum.length(); i++)
        {
            for (int j = 0; j < 10; j++)
            {
                Log.e("",tokens[i * 10 + j]);
                Log.e("",String.valueOf(checkSum.charAt(i)));
                if (tokens[i * 10 + j].equals( String.valueOf(checkSum.charAt(i))) ) {
                    date = date * 10 + j;
                    break;
                }
            }
        }
        return date;
    }

    /**
     * '-' characters are dropped and do not count toward a group's four symbols: "ABCDEFGH"
     * becomes key, four symbols, key, four symbols, ten characters in all.
     */
    public static String encode(String value)
    {
        String result = "";
        for(int i = 0;i < value.length();i++)
        {
            int number = random.nextInt(62);
            String ref = value62ToString(number);
            result= result + ref;

            // j-- after a '-' keeps that slot for the next character. The fourth slot leaves the
            // i++ to the outer loop, and reaching the end of the input ends a group early.
            for (int j = 0; j < 4; j++)
            {
                if(value.charAt(i) != '-')
                {
                    result = result + RollOver(value.charAt(i), number);
                }
                else
                    j--;

                if  (j < 3)
                    i++;

                if (value.length() == i)
                {
                    j = 4;
                }
            }
        }
        decode(result);
        return result;
    }

    /**
     * Reads a key symbol and then shifts the next four symbols or fewer back by it; dropped '-'
     * characters are not restored.
     */
    public static String decode(String value)
    {
        String result = "";
        for(int i = 0;i < value.length();i++)
        {
            int number = value62FromString(String.valueOf(value.charAt(i)));

            i++;
            for (int j = 0; j < 4; j++)
            {
                result += RollBack(value.charAt(i), number);

                if (j < 3)
                    i++;

                if (value.length() == i)
                {
                    j = 4;
                }
            }
        }
        return result;
    }

    /**
     * Adds the key modulo 62: 'z' (61) with key 5 gives 66, which wraps to 4, '4'.
     */
    public static String RollOver(char value, int number)
    {
        int i = value62FromString(String.valueOf(value)) + number;
        if (i >= 62)
            i = i - 62;
        return value62ToString(i);
    }

    /**
     * Subtracts the key modulo 62, undoing RollOver: '4' with key 5 gives -1, which wraps to 61,
     * 'z'.
     */
    public static String RollBack(char value, int number)
    {
        int i = value62FromString(String.valueOf(value)) - number;
        if (i < 0)
            i = i + 62;
        return value62ToString(i);
    }

    /**
     * Writes each byte as two uppercase hex digits, high nibble first: 0x3C gives "3C". The
     * do-while runs twice, counted by two_halfs.
     */
    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('A' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String SHA1(String text)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 gives one byte per character, so text.length() matches the byte count;
        // characters outside that set are hashed as '?'. The 20-byte digest becomes 40 hex
        // characters.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        byte[] sha1hash = md.digest();
        return convertToHex(sha1hash);
    }
}
