/*
 * Saves and loads a single MessageEntity as JSON text in a .txt file at the root of external
 * storage, named by the caller. writeStr2SDCard overwrites the file with the given string, and
 * readFileByBytes reads the whole file back and parses it with Gson. isHavedSDcard reports whether
 * that storage is mounted; the read and write methods do not check this themselves.
 */
package com.elvivia.makerstar.util;

import android.os.Environment;

import com.google.gson.Gson;
import com.elvivia.makerstar.entity.MessageEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MessageHelper {



    /**
     * 是否有SD卡
     *
     */
    public static boolean isHavedSDcard(){
        // Only the fully mounted state counts, so read-only media returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }
    public static String getRootPath() {
        return   Environment.getExternalStorageDirectory().toString();
    }
    /**
     * 字符串写入sd卡
     *
     */
    public static void writeStr2SDCard(String fileName, String msg){
        // The name becomes root + "/" + fileName + ".txt", so msg maps to msg.txt at the storage
        // root. IO errors are printed and swallowed, so the caller is not told whether the write
        // worked.
        File file = new File(MessageHelper.getRootPath()+ "/" + fileName + ".txt");

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Each call replaces what the file holds, so it always holds one value.
            FileOutputStream fos = new FileOutputStream(file,false);
            try {
                fos.write(msg.getBytes());
            } finally {
                fos.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static MessageEntity readFileByBytes(String fileName) {
        File file = new File(getRootPath()+ "/" + fileName + ".txt");
        // A missing file is created empty and a new MessageEntity is returned. If creation fails,
        // the read below finds nothing, the content stays empty, and Gson returns null.
        if(!file.exists()){
            try {
                file.createNewFile();

                return  new MessageEntity();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ByteArrayOutputStream txtContent = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            // Reads in 8192-byte chunks until read returns -1. An existing but empty file also
            // produces empty text, which Gson turns into null rather than an empty entity.
            byte[] tempbytes = new byte[8192];
            in = new FileInputStream(getRootPath()+ "/" + fileName + ".txt");
            int len;
            while ((len = in.read(tempbytes)) != -1) {

                txtContent.write(tempbytes, 0, len);
            }
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The whole file content is decoded at once with the platform default charset, the same
        // one getBytes() uses when writing, and parsed as one MessageEntity JSON value.
        return new Gson().fromJson(txtContent.toString(), MessageEntity.class);
    }

}
