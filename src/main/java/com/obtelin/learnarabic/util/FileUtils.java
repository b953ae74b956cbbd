package com.obtelin.learnarabic.util;

import android.content.Context;

import com.obtelin.learnarabic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
  private Context context ; 
  public FileUtils(Context ctx) {
    context = ctx;
  }
// Copies the bundled words database into the app's databases folder if it is not there yet.
public void openDatabase() {
  try {
    byte[] buffer = new byte[7 * 1024];
    String outFileName = "/data/data/com.obtelin.learnarabic/databases/words.sqlite";
    File folder = new File("/data/data/com.obtelin.learnarabic/databases/");
    if (!folder.exists()) {
      folder.mkdir();
    }
    File destinationFile = new File(outFileName);
    // Copies only when the file is missing, so an existing database is never replaced by the
    // bundled one.
    if (!destinationFile.exists()) {
      InputStream inputStream;
      FileOutputStream fos;
      inputStream = context.getResources().openRawResource(R.raw.words);
      fos = new FileOutputStream(outFileName);
      try {
        int bytesRead;
        // Copies in 7 KB chunks until read returns -1 at the end of the stream.
        while ((bytesRead = inputStream.read(buffer)) > 0) {
          fos.write(buffer, 0, bytesRead);
        }
      } finally {
        fos.close();
        inputStream.close();
      }
    }
  } catch (Exception e) {
    e.printStackTrace();
    // A partial copy is removed, so the next start copies the database again.
    new File("/data/data/com.obtelin.learnarabic/databases/words.sqlite").delete();
  }
}
}
