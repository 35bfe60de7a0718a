/*
 * Keeps the ids of scheduled notifications as comma-separated decimal text in
 * files/tlcore/notification/list.txt. saveNotification appends an id, loadNotifications parses the
 * list, and removeNotification rewrites it without that id. An empty result deletes the file
 * instead of writing it. A missing or unreadable file reads as an empty string and so as an empty
 * list.
 */
package jp.co.evrinia.libtlcore.notification;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class LocalNotificationUtils {
    /**
     * Example: with an empty file, saving 5 writes "5", and saving 7 next writes "5,7"; a
     * duplicate id is appended again.
     */
    public static void saveNotification(Context context , int id) {
        String before = loadNotificationListFile(context);

        String after = before;
        if (!after.equals("")) {
            after += ",";
        }

        after += id;
        saveNotificationListFile(context, after);
    }

    public static int[] loadNotifications(Context context) {
        String ids = loadNotificationListFile(context);

        if (ids.equals("")) return new int[0];

        // A limit of 0 drops trailing empty strings; a non-numeric entry makes Integer.parseInt
        // throw NumberFormatException to the caller.
        String[] idStrings = ids.split(",", 0);
        int len = idStrings.length;
        int[] nums = new int[len];

        for (int i=0; i<len; i++) {
            nums[i] = Integer.parseInt(idStrings[i]);
        }

        return nums;
    }

    /**
     * Drops every entry equal to id; for example, the list 5,7,5 with id 5 becomes "7".
     */
    public static void removeNotification(Context context , int id) {
        int[] notifications = loadNotifications(context);

        String data = "";
        for (int i=0; i<notifications.length; i++) {
            if (notifications[i] != id) {
                data += (notifications[i] + ",");
            }
        }

        // Strips the single trailing comma that the loop always leaves after the last kept id.
        if (data.endsWith(",")) {
            data = data.substring(0, data.length()-1);
        }

        // When nothing is left, the file is deleted instead of written empty, which also reads
        // back as an empty list.
        if (data.equals("")) {
            LocalNotificationUtils.removeAllNotifications(context);
        } else {
            saveNotificationListFile(context, data);
        }
    }

    public static void removeAllNotifications(Context context) {
        File notificationListFile = new File(context.getFilesDir(), "tlcore/notification/list.txt");
        // The boolean result is ignored, so a file that is already missing is not an error.
        notificationListFile.delete();
    }

    private static String loadNotificationListFile(Context context) {
        File file = new File(context.getFilesDir(), "tlcore/notification/list.txt");
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                StringBuffer input = new StringBuffer();
                int ch;
                // Reads character by character in the platform default charset until end of
                // stream.
                while ((ch = bufferedReader.read()) != -1) {
                    input.append((char)ch);
                }

                return input.toString();
            } catch (Exception e) {
                // 失敗時には空文字列を返すようにする
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (Exception e) {
                    // ignore close error
                }
            }
        }

        return "";
    }

    private static void saveNotificationListFile(Context context, String data) {
        File file = new File(context.getFilesDir(), "tlcore/notification/list.txt");

        // 終わったら必ずclose
        FileWriter fw = null;
        try {
            // 親ディレクトリがなければ作成する
            if (!file.getParentFile().exists()) {
                // Creates tlcore/notification under the files directory on the first save.
                file.getParentFile().mkdirs();
            }

            // FileWriter truncates the file, so each save rewrites the whole list; write errors
            // are ignored.
            fw = new FileWriter(file);
            fw.write(data);
            fw.flush();
        } catch (Exception e) {
            // ignore
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
