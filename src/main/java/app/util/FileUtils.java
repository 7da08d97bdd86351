/*
 * Saves, loads and deletes Java-serialized objects in the app's private files directory. Each
 * method catches its own errors, so callers get false, null or nothing instead of an exception.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {

  /**
   * Delete file
   */
  public static boolean deleteFile(Context context, String filename) {
    boolean result = false;
    try {
      // The name is resolved under the files directory. The result is false if nothing was deleted
      // or an exception occurred.
      filename = context.getApplicationContext().getFilesDir() + File.separator + filename;
      File file = new File(filename);
      result = file.delete();

    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 파일 읽기
   */
  public static Object readObjectFromFile(Context context, String filename) {
    ObjectInputStream objectIn = null;
    FileInputStream fileIn = null;
    Object object = null;

    try {
      fileIn = context.getApplicationContext().openFileInput(filename);
      objectIn = new ObjectInputStream(fileIn);
      // A missing file yields null silently, while I/O and class errors are logged and also return
      // null.
      object = objectIn.readObject();

    } catch (FileNotFoundException e) {

    } catch (IOException e) {
      e.printStackTrace();

    } catch (ClassNotFoundException e) {
      e.printStackTrace();

    } finally {
      // Closing the object stream also closes the file stream, so fileIn is closed directly only
      // when the object stream was never built.
      if (objectIn != null) {
        try {
          objectIn.close();
        } catch (IOException e) {
        }
      } else if (fileIn != null) {
        try {
          fileIn.close();
        } catch (IOException e) {
        }
      }
    }
    return object;
  }

  /**
   * 파일 쓰기
   */
  public static void writeObjectToFile(Context context, Object object, String filename) {
    ObjectOutputStream objectOut = null;

    try {
      // MODE_PRIVATE replaces any existing file with this name.
      FileOutputStream fileOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
      objectOut = new ObjectOutputStream(fileOut);
      objectOut.writeObject(object);
      fileOut.getFD().sync();

    } catch (IOException e) {
      // Errors are only logged, so the caller cannot tell whether the write succeeded.
      e.printStackTrace();

    } finally {
      if (objectOut != null) {
        try {
          objectOut.close();
        } catch (IOException e) {
        }
      }
    }
  }

}
