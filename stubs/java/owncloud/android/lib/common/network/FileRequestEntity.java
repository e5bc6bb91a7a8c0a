/* Stand-in for the ownCloud library's FileRequestEntity: streams a file as a request body and tells the
 * listeners after every chunk written. */
package owncloud.android.lib.common.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.httpclient.methods.RequestEntity;

public class FileRequestEntity implements RequestEntity {
    private final File file;
    private final String contentType;
    private final Set<OnDatatransferProgressListener> listeners = new HashSet<>();

    public FileRequestEntity(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
    }

    /**
     * Listeners can only be added in bulk here; ownCloud's class also offers single add and
     * removal.
     */
    public void addDatatransferProgressListeners(Collection<OnDatatransferProgressListener> listeners) {
        synchronized (this.listeners) {
            this.listeners.addAll(listeners);
        }
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        return file.length();
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void writeRequest(OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        long transferred = 0;
        long size = file.length();
        FileInputStream in = new FileInputStream(file);
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                transferred += n;
                synchronized (listeners) {
                    for (OnDatatransferProgressListener l : listeners) {
                        l.onTransferProgress(n, transferred, size, file.getAbsolutePath());
                    }
                }
            }
        } finally {
            in.close();
        }
    }
}
