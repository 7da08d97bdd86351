/*
 * Holds the paths, progress counters and done flag for one extraction, which UnzipTask updates as
 * it runs.
 */
package app.util;

import java.io.File;

public class UnzipJob {
  public boolean done = false;
  public UnzipProgress progress;
  public static final int ZERO_VALUE = 0;

  public File zipFile;
  public File targetDir;

  public UnzipJob(String zipFilePath, String destDirPath) {
    new Thread();
    progress = new UnzipProgress();
    zipFile = new File(zipFilePath);
    // With no destination given, the zip path itself is used as the target directory, and it is
    // created here if missing.
    targetDir = (destDirPath != null) ? new File(destDirPath, "") : new File(zipFilePath, "");
    if(!targetDir.exists()) {
      targetDir.mkdirs();
    }
    targetDir = new File((destDirPath != null) ? destDirPath : zipFilePath);
    done = false;
  }

  /**
   * 진행 상황 정보.
   */
  public class UnzipProgress {
    public float totalSize = 1;             // 전체 크기
    public float bytesDone = 1;             // 완료된 전체 크기
    public float entrySize = 1;             // 항목 크기
    public float entryDone = 1;             // 완료된 항목 크기
  }
}
