/*
 * Declares storage for download records: listing in-progress and finished DownloadInfo entries,
 * saving records and per-thread records, and deleting records.
 */
package download;

import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.domain.DownloadThreadInfo;

import java.util.List;

public interface DownloadStore {
    List<DownloadInfo> getDownloading();

    void save(DownloadInfo info);

    void saveThread(DownloadThreadInfo threadInfo);

    List<DownloadInfo> getFinished();

    void delete(DownloadInfo info);
}
