// Stand-in for the helper library Boleto was built with, which is not to be had:
// closes streams, handing on to commons-io.
package support;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class StreamHelper {
    
    private StreamHelper() {
    }
    
    public static void closeQuietly(final InputStream stream) {
        IOUtils.closeQuietly(stream);
    }
}
