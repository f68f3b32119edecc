package unnamed;

import java.io.InputStream;

/** Reads resource bytes and applies a small XOR decoding layer. */
public final class XorResourceStream extends InputStream {
    /** Length-prefixed XOR key, file suffix and path prefix. */
    private static byte[] key = new byte[]{5, 0, 0, 0, 0, 0, 4, 46, 98, 105, 110, 2, 47, 98};
    private InputStream stream;

    /**
     * Opens a stream for one resource path.
     * @param resourcePath slash-separated resource path
     */
    public XorResourceStream(String resourcePath) {
        try {
            // The prefix starts after the XOR key, the suffix length byte and the suffix.
            String packagePrefix = new String(key,
                    1 + key[0] + 1 + key[1 + key[0]] + 1,
                    key[1 + key[0] + 1 + key[1 + key[0]]]);
            String suffix = new String(key, 1 + key[0] + 1,
                    key[1 + key[0]]);
            // The name is prefix + hex hash of the path without its first character + suffix. For
            // example, "/a" hashes "a" to 97, which gives "61".
            String resource = new StringBuffer(String.valueOf(packagePrefix))
                    .append(Integer.toHexString(
                            resourcePath.substring(1).hashCode()))
                    .append(suffix).toString();
            // Any failure leaves stream null. The read methods then return -1 through their catch
            // blocks.
            stream = "".getClass().getResourceAsStream(resource);
        } catch (Throwable e) {
        }
    }

    /**
     * Reads one decoded byte.
     * @return next decoded byte or -1
     */
    public final int read() {
        try {
            int b;
            if ((b = stream.read()) < 0) {
                return -1;
            }
            return decode(b);
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Decodes one byte with the configured XOR key.
     * @param b encoded byte
     * @return decoded byte value
     */
    private static int decode(int b) {
        // XOR is order-independent, so applying the key bytes from last to first gives the same
        // result as one combined byte.
        for (int i = key[0]; i > 0; i--) {
            b ^= key[i];
        }
        return b;
    }

    /** @return available bytes from the underlying stream */
    public final int available() {
        try {
            return stream.available();
        } catch (Throwable e) {
            return 0;
        }
    }

    /** Closes the underlying resource stream. */
    public final void close() {
        try {
            stream.close();
        } catch (Throwable e) {
        }
    }

    /** @param readLimit number of bytes that can be reset after mark */
    public final synchronized void mark(int readLimit) {
        try {
            stream.mark(readLimit);
        } catch (Throwable e) {
        }
    }

    /** @return true when mark/reset is supported */
    public final boolean markSupported() {
        try {
            return stream.markSupported();
        } catch (Throwable e) {
            return false;
        }
    }

    /** Reads decoded bytes into a range.
     * @param buffer destination buffer
     * @param offset first destination index
     * @param length maximum byte count
     * @return number of decoded bytes read
     */
    public final int read(byte[] buffer, int offset, int length) {
        try {
            int count = stream.read(buffer, offset, length);

            // Only the count bytes actually read are decoded. A count of -1 skips the loop and is
            // returned unchanged.
            for (int i = offset; i < offset + count; i++) {
                // decode() receives a sign-extended byte, and the cast keeps only the low 8 bits.
                buffer[i] = (byte) decode(buffer[i]);
            }

            return count;
        } catch (Throwable e) {
            return -1;
        }
    }

    /** Reads decoded bytes into a buffer. */
    public final int read(byte[] buffer) {
        try {
            return read(buffer, 0, buffer.length);
        } catch (Throwable e) {
            return -1;
        }
    }

    /** Resets to the position marked by mark(). */
    public final synchronized void reset() {
        try {
            stream.reset();
        } catch (Throwable e) {
        }
    }

    /** @param n requested skip count @return actual skipped byte count */
    public final long skip(long n) {
        try {
            return stream.skip(n);
        } catch (Throwable e) {
            return 0L;
        }
    }

    public final String toString() {
        return stream.toString();
    }
}
