package com.elvivia.makerstar.util;

import android.os.Environment;

import com.google.gson.Gson;
import com.elvivia.makerstar.entity.MessageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text files named fileName + ".txt" directly under the external storage root.
 */
public class MessageHelper {



    /**
     * 是否有SD卡
     *
     */
    public static boolean isHavedSDcard(){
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
        File file = new File(MessageHelper.getRootPath()+ "/" + fileName + ".txt");

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode: each call adds msg after what the file already holds.
            FileOutputStream fos = new FileOutputStream(file,true);
            fos.write(msg.getBytes());
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static MessageEntity readFileByBytes(String fileName) {
        File file = new File(getRootPath()+ "/" + fileName + ".txt");
        // A missing file is created empty and an empty MessageEntity is returned without parsing.
        if(!file.exists()){
            try {
                file.createNewFile();

                return  new MessageEntity();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        StringBuffer txtContent = new StringBuffer();
        InputStream in = null;
        try {
            byte[] tempbytes = new byte[8192];
            in = new FileInputStream(getRootPath()+ "/" + fileName + ".txt");
            int len;
            while ((len = in.read(tempbytes)) != -1) {

                // Decodes with the platform default charset, the same one getBytes() uses when
                // writing.
                txtContent.append(new String(tempbytes, 0, len));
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
        // The whole file content is parsed as one MessageEntity JSON value.
        return new Gson().fromJson(txtContent.toString(), MessageEntity.class);
    }

}
