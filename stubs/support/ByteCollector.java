// Stand-in for the helper library Boleto was built with, which is not to be had:
// collects the bytes of a stream, handing on to commons-io.
package support;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class ByteCollector extends ByteArrayOutputStream {
    
    public void readFrom(final InputStream stream) throws IOException {
        this.write(stream);
    }
}
