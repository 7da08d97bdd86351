/*
 * Extracts every entry of the job's zip file into its target directory. It updates the job's
 * progress counters as bytes are written and sets done when it finishes.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipTask implements Runnable {
  public final UnzipJob unzipJob;

  public UnzipTask(UnzipJob unzipJob) {
    this.unzipJob = unzipJob;
  }

  @Override
  public void run() {
    ZipInputStream zin = null;
    try {
      FileInputStream fis = new FileInputStream(unzipJob.zipFile);
      // The total is taken from available(), which counts the bytes readable without blocking on
      // the freshly opened file.
      unzipJob.progress.totalSize = fis.available();
      zin = new ZipInputStream(fis);
      if (!unzipJob.targetDir.isDirectory()) {
        unzipJob.targetDir.mkdir();
      }
      byte[] buffer = new byte[1024];
      for(ZipEntry ze; (ze = zin.getNextEntry()) != null;) {
        File file = new File(unzipJob.targetDir + "/" + ze.getName());
        // Canonical paths reject entries that resolve outside the target directory, such as one
        // named ../x. The trailing separator also rejects a sibling directory such as target2.
        if(!file.getCanonicalPath().startsWith(unzipJob.targetDir.getCanonicalPath() + File.separator)) {
          throw new SecurityException("정상적인 경로가 아닙니다");
        }
        FileOutputStream fos = new FileOutputStream(file);   // 압축 해제
        try {
          int total_entry;
          unzipJob.progress.entryDone = 0;
          // getSize returns -1 when the entry's size is unknown.
          unzipJob.progress.entrySize = ze.getSize();
          while ((total_entry = zin.read(buffer)) != -1) {
            fos.write(buffer, 0, total_entry);
            unzipJob.progress.bytesDone = (long) unzipJob.progress.bytesDone + total_entry;
            unzipJob.progress.entryDone = (long) unzipJob.progress.entryDone + total_entry;
          }
          fos.flush();
        } finally {
          fos.close();
        }
      }
      unzipJob.done = true;
    } catch (Exception e) {
      e.printStackTrace();
      // done is set on failure too, so it marks the end of the run, not success.
      unzipJob.done = true;
    } finally {
      if (zin != null) {
        try {
          zin.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
