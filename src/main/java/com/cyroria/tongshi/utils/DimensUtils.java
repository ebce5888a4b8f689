/*
 * Standalone command-line tool that reads a dimens resource file line by line and writes four
 * scaled copies, one per screen density. A line ending in a px dimen value has that number
 * rescaled by a power of the 1.5 factor and rounded. Every other line is copied unchanged, so the
 * output files keep the structure of the source. The paths are fixed in static fields, and every
 * run overwrites all four output files.
 */
package com.cyroria.tongshi.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DimensUtils {
    static String  srcFilePath = "C:\\WorkSpace\\AS\\TsApp141\\app\\src\\main\\res\\values\\dimens.xml";
    static String  xxhdpiFilePath = "C:\\Users\\devuser\\Desktop\\new_dimens\\values_xxhdpi\\values_xxhdpi_dimens.xml";
    static String  hdpiFilePath = "C:\\Users\\devuser\\Desktop\\new_dimens\\values_hdpi\\values_hdpi_dimens.xml";
    static String  mhdpiFilePath = "C:\\Users\\devuser\\Desktop\\new_dimens\\values_mdpi\\values_mdpi_dimens.xml";
    static String  lhdpiFilePath = "C:\\Users\\devuser\\Desktop\\new_dimens\\values_ldpi\\values_ldpi_dimens.xml";

    /**
     * Ratio between adjacent densities: xxhdpi multiplies by it, hdpi divides by it, mdpi by its
     * square (2.25) and ldpi by its cube (3.375).
     */
    static float factor = (float) 1.5;

    /**
     * 读取源dimens文件，将其中的px值按各密度换算后写入对应的新文件
     */
    public static void main(String[] args){

        File srcFile = new File(srcFilePath);
        File xxhFile = new File(xxhdpiFilePath);
        File hFile = new File(hdpiFilePath);
        File mFile = new File(mhdpiFilePath);
        File lFile = new File(lhdpiFilePath);

        BufferedReader br = null;
        BufferedWriter xxhBw = null, hBw = null, mBw = null, lBw = null;
        try {
            // The reader and all four writers are opened before the loop; FileWriter truncates any
            // existing output file.
            InputStream inStream = new FileInputStream(srcFile);
            br = new BufferedReader(new InputStreamReader(inStream));
            String brLine = br.readLine();

            FileWriter xxhWriter = new FileWriter(xxhFile);
            xxhBw = new BufferedWriter(xxhWriter);

            FileWriter hWriter = new FileWriter(hFile);
            hBw = new BufferedWriter(hWriter);

            FileWriter mWriter = new FileWriter(mFile);
            mBw = new BufferedWriter(mWriter);

            FileWriter lWriter = new FileWriter(lFile);
            lBw = new BufferedWriter(lWriter);

            while(brLine!=null){
                // The number is read between the first "> and the px< marker, e.g. <dimen
                // name="a">10px</dimen> gives 10 and writes 15, 7, 4 and 3 px to the four files. A
                // non-integer value throws, which ends the loop and leaves the outputs partly
                // written.
                if(brLine.endsWith("px</dimen>")){
                    int start = brLine.indexOf("\">")+2;
                    int end = brLine.indexOf("px<");
                    int px = Integer.parseInt(brLine.substring(start, end));
                    // The prefix up to the value and the suffix from px< onward are kept verbatim,
                    // so only the digits change.
                    xxhBw.append(brLine.subSequence(0, start) + getNewPxString("xxhdpi", px) + brLine.substring(end) + "\n");
                    hBw.append(brLine.subSequence(0,start) + getNewPxString("hdpi", px) + brLine.substring(end) + "\n");
                    mBw.append(brLine.subSequence(0,start) + getNewPxString("mdpi", px) + brLine.substring(end) + "\n");
                    lBw.append(brLine.subSequence(0,start) + getNewPxString("ldpi", px) + brLine.substring(end) + "\n");
                }else{
                    xxhBw.append(brLine + "\n");
                    hBw.append(brLine + "\n");
                    mBw.append(brLine + "\n");
                    lBw.append(brLine + "\n");
                }
                brLine = br.readLine();
            }

            // Closing the writers flushes their buffers. The finally block closes them again,
            // which has no effect on streams already closed but still releases them when an
            // exception skipped these calls.
            br.close();
            xxhBw.close();
            hBw.close();
            mBw.close();
            lBw.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(br);
            closeQuietly(xxhBw);
            closeQuietly(hBw);
            closeQuietly(mBw);
            closeQuietly(lBw);
        }

        System.out.println("run over");
    }

    /**
     * Null is skipped because a failure before a stream was opened leaves its variable null; close
     * errors are printed and swallowed so the remaining streams still get closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getNewPxString(String fileSrc, int px) {
        // Rounds half up by comparing the fractional part with 0.5: for 10 px at hdpi, 6.67 has
        // fraction 0.67 and becomes 7, while 4.44 at mdpi becomes 4.
        float tempFloat = getFactor(fileSrc, px)-(int)getFactor(fileSrc, px);
        int newPx;
        if(tempFloat>=0.5){
            newPx = (int) getFactor(fileSrc, px)+1;
        } else {
            newPx = (int) getFactor(fileSrc, px);
        }
        String newPxString = ""+newPx;
        return newPxString;
    }

    private static float getFactor(String fileSrc, int px) {
        if (fileSrc.equals("xxhdpi")){
            return px*factor;
        }else if (fileSrc.equals("hdpi")) {
            return px / factor;
        } else if (fileSrc.equals("mdpi")) {
            return px / (factor * factor);
        } else if (fileSrc.equals("ldpi")) {
            return px / (factor * factor * factor);
        }
        // An unknown density name yields 0, which getNewPxString turns into "0".
        return 0;
    }

}
