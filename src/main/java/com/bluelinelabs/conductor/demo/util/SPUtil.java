/*
 * Static helpers that read and write one private SharedPreferences file, named by mDataBasesName
 * and opened from the application context on each call. Primitive values go through setValue and
 * the typed getters, each of which has a fixed default for an absent key. Objects and bitmaps are
 * stored as Base64 strings by setObject and read back by getObject or getBitmap. Every write uses
 * commit, so it completes before the method returns.
 */
package com.bluelinelabs.conductor.demo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SPUtil {

    /**
     * Not final: reassigning it points every helper at a different preferences file, and earlier
     * data stays behind in the old one.
     */
    public static String mDataBasesName = "SPUtil";

    /**
     * 移除指定的键值
     */
    public static void remove(String key) {
        SharedPreferences sp = BaseApp.getInstance().getApplicationContext().getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清除所有保存的数据
     */
    public static void Clear() {
        SharedPreferences sp = BaseApp.getInstance().getApplicationContext().getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in this file only; other preferences files are untouched.
        editor.clear();
        editor.commit();
    }

    public static int getIntValue(String key) {
        SharedPreferences sp = BaseApp.getInstance().getApplicationContext().getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static String getStringValue(String key) {
        SharedPreferences sp = BaseApp.getInstance().getApplicationContext().getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static boolean getActiveValue(String key) {
        SharedPreferences sp = BaseApp.getInstance().getApplicationContext().getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE);
        // Unlike getBooleanValue, an absent key reads as true here.
        return sp.getBoolean(key, true);

    }

    public static boolean getBooleanValue(String key) {
        SharedPreferences sp = BaseApp.getInstance().getApplicationContext().getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static Long getLongValue(String key) {
        SharedPreferences sp = BaseApp.getInstance().getApplicationContext().getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE);
        // Boxed as Long; an absent key gives 0L.
        return sp.getLong(key, 0L);

    }

    /**
     * 基本类型
     */
    public static void setValue(String key, Object value) {
        // A null key or value stores nothing and returns without writing.
        if (null == key || null == value) {
            return;
        }
        SharedPreferences.Editor editor = BaseApp.getInstance().getApplicationContext().getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE).edit();

        // Each supported type is parsed back from its own toString, so the stored value equals the
        // input: Long 42 becomes "42", then 42L. Other types, such as Double, match no branch, and
        // the commit writes nothing.
        if (value instanceof Integer) {
            editor.putInt(key, Integer.parseInt(value.toString()));
        } else if (value instanceof Long) {
            editor.putLong(key, Long.parseLong(value.toString()));
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, Boolean.parseBoolean(value.toString()));
        } else if (value instanceof String) {
            editor.putString(key, value.toString());
        } else if (value instanceof Float) {
            editor.putFloat(key, Float.parseFloat(value.toString()));
        }
        editor.commit();
    }

    /**
     * 对象类型（Bitmap 以 PNG 保存，其他对象序列化），Base64 编码后保存
     */
    public static void setObject(String key, Object value) {
        SharedPreferences sp = BaseApp.getInstance().getApplicationContext().getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String productBase64 = null;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);

            // Bitmaps are stored as PNG bytes rather than serialized, so they must be read with
            // getBitmap; getObject would fail to deserialize them and return null.
            if (value instanceof Bitmap) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                ((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, stream);
                productBase64 = new String(Base64.encode(stream.toByteArray(), Base64.DEFAULT));
            } else {
                // A value that is not Serializable throws NotSerializableException, which is an
                // IOException, so the error is printed and the key is left unchanged.
                oos.writeObject(value);
                productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, productBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取并反序列化由 setObject 保存的对象
     */
    public static <T> T getObject(String key) {
        SharedPreferences sp = BaseApp.getInstance().getApplicationContext().getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE);
        String productBase64 = sp.getString(key, "");
        T produce = null;
        if (productBase64 != "") {
            byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            try {
                ObjectInputStream bis = new ObjectInputStream(bais);
                // The cast is unchecked, so a stored object of another type surfaces as a
                // ClassCastException in the caller, not here. Deserialization errors are printed
                // and give null.
                produce = (T) bis.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return produce;
    }

    public static Bitmap getBitmap(String key) {
        SharedPreferences sp = BaseApp.getInstance().getApplicationContext().getSharedPreferences(mDataBasesName, Context.MODE_PRIVATE);
        String productBase64 = sp.getString(key, "");
        Bitmap bitmap = null;
        if (productBase64 != "") {
            byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            try {
                // Data that is not an image, such as a serialized object, makes decodeStream
                // return null.
                bitmap = BitmapFactory.decodeStream(bais);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Uri getBitmapUri(String key) {
        // Each call adds a new image to the shared MediaStore; a null path from insertImage gives
        // a null Uri.
        String path = MediaStore.Images.Media.insertImage(BaseApp.getInstance().getApplicationContext().getContentResolver(), getBitmap(key), null, null);
        return path == null ? null : Uri.parse(path);
    }
}
