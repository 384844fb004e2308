/*
 * Helps with the contacts flow: it checks or requests READ_CONTACTS for an Activity and turns a
 * contact-pick result Intent into a name and a phone number. The lookup runs two queries. The
 * picked URI gives the display name and contact id, and that id then selects the contact's phone
 * rows.
 */
package com.norsanor.xiaokaihua.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsUtils {
    /**
     * Request code passed to requestPermissions, which the Activity's permission result callback
     * receives back.
     */
    private static final int REQUEST_READ_CONTACTS = 101;

    /**
     * @return true 已有读取联系人权限；false 未授权，并发起权限申请
     */
    public static boolean readContactPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so false means only "not granted yet"; the user's answer
        // arrives later in the Activity's permission callback.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                REQUEST_READ_CONTACTS);
        return false;
    }

    /**
     * 从联系人选择结果中读取姓名和电话
     *
     * @return {姓名, 电话}，读取失败返回null
     */
    public static String[] getContactFromUri(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(data.getData(), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        String[] contact = null;
        // An empty result cursor leaves contact null, so the method returns null.
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String phone = "";
            // Selects phone rows whose CONTACT_ID equals the id, bound as an argument. Only the
            // first row's number is used, and phone stays empty when there are none.
            Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            if (phoneCursor != null) {
                if (phoneCursor.moveToFirst()) {
                    phone = phoneCursor.getString(
                            phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phoneCursor.close();
            }
            contact = new String[]{name, phone};
        }
        cursor.close();
        return contact;
    }
}
