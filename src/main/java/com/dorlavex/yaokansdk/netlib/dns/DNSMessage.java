package com.dorlavex.yaokansdk.netlib.dns;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An mDNS message: a query to send, or an answer read for its TXT strings. A hub announces itself with TXT
 * strings "mac=...", "did=..." and "type=...".
 */
public class DNSMessage {
    static final int TYPE_TXT = 16;
    static final int TYPE_ANY = 255;
    static final int CLASS_IN = 1;

    private final List<String> questions = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    /**
     * A query for every record of host.
     */
    public DNSMessage(String host) {
        questions.add(host);
    }

    /**
     * Reads the message in data[offset, offset + length): the questions are skipped, and of the records only
     * the TXT strings are kept.
     */
    public DNSMessage(byte[] data, int offset, int length) {
        // slice() makes positions relative to offset, so the header starts at 0 and the limit is
        // length.
        ByteBuffer buf = ByteBuffer.wrap(data, offset, length).slice();
        // Skips the two-byte id and the two-byte flags.
        buf.position(4);
        int questionCount = u16(buf);
        // Answer, authority and additional records are read alike, so TXT strings from any section
        // are kept.
        int recordCount = u16(buf) + u16(buf) + u16(buf);
        for (int i = 0; i < questionCount; i++) {
            skipName(buf);
            // Skips the question's two-byte type and two-byte class.
            buf.position(buf.position() + 4);
        }
        for (int i = 0; i < recordCount; i++) {
            skipName(buf);
            int type = u16(buf);
            // Skips the two-byte class and the four-byte TTL, leaving the two-byte data length.
            buf.position(buf.position() + 6);
            // For example, a data length of 20 read at position 40 gives an end of 60.
            int end = u16(buf) + buf.position();
            if (end > buf.limit()) throw new IllegalArgumentException("record past the end of the message");
            // Each TXT string is one length byte followed by that many bytes; a string running
            // past the limit throws BufferUnderflowException.
            while (type == TYPE_TXT && buf.position() < end) {
                byte[] text = new byte[buf.get() & 0xff];
                buf.get(text);
                texts.add(new String(text, StandardCharsets.UTF_8));
            }
            // Records of other types are skipped whole.
            buf.position(end);
        }
    }

    private static int u16(ByteBuffer buf) {
        return buf.getShort() & 0xffff;
    }

    /**
     * Skips a name of labels, which may end in a two-byte pointer to a name earlier in the message.
     */
    private static void skipName(ByteBuffer buf) {
        while (true) {
            int len = buf.get() & 0xff;
            if (len == 0) return;
            // If the top two bits are set, this is a pointer; its second byte is skipped and the
            // pointer is not followed.
            if ((len & 0xc0) == 0xc0) {
                buf.get();
                return;
            }
            buf.position(buf.position() + len);
        }
    }

    /**
     * The message as bytes: a query header and the questions, each asking for every record (ANY, IN).
     */
    public byte[] serialize() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An id of 0 and flags of 0 make a plain query.
        writeU16(out, 0);
        writeU16(out, 0);
        writeU16(out, questions.size());
        writeU16(out, 0);
        writeU16(out, 0);
        writeU16(out, 0);
        for (String question : questions) {
            // split drops trailing empty strings, so a host ending in "." adds no extra empty
            // label.
            for (String label : question.split("\\.")) {
                byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
                out.write(bytes.length);
                out.write(bytes, 0, bytes.length);
            }
            out.write(0);
            writeU16(out, TYPE_ANY);
            writeU16(out, CLASS_IN);
        }
        return out.toByteArray();
    }

    private static void writeU16(ByteArrayOutputStream out, int value) {
        // The high byte goes first.
        out.write(value >> 8 & 0xff);
        out.write(value & 0xff);
    }

    public String getMac() {
        return text("mac=");
    }

    public String getDid() {
        return text("did=");
    }

    public String getType() {
        return text("type=");
    }

    private String text(String prefix) {
        for (String text : texts) {
            // The first matching string wins, in message order; null when none matches.
            if (text.startsWith(prefix)) return text.substring(prefix.length());
        }
        return null;
    }
}
