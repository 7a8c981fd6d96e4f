package com.dorlavex.yaokansdk.netlib.dns;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An mDNS message: the header, the questions and the answer, authority and additional records. A hub
 * announces itself with TXT strings "mac=...", "did=..." and "type=...".
 */
public class DNSMessage {
    static final int TYPE_A = 1;
    static final int TYPE_PTR = 12;
    static final int TYPE_TXT = 16;
    static final int TYPE_SRV = 33;
    static final int TYPE_ANY = 255;
    static final int CLASS_IN = 1;

    private int id;
    private int flags;
    private final List<String> questions = new ArrayList<>();
    private final List<String> records = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    /**
     * A query for every record of host.
     */
    public DNSMessage(String host) {
        questions.add(host);
    }

    /**
     * Reads the message in data[offset, offset + length).
     */
    public DNSMessage(byte[] data, int offset, int length) {
        ByteBuffer buf = ByteBuffer.wrap(data, offset, length).slice();
        id = u16(buf);
        flags = u16(buf);
        int questionCount = u16(buf);
        int recordCount = u16(buf) + u16(buf) + u16(buf);
        for (int i = 0; i < questionCount; i++) {
            questions.add(readName(buf));
            u16(buf);
            u16(buf);
        }
        for (int i = 0; i < recordCount; i++) {
            String name = readName(buf);
            int type = u16(buf);
            u16(buf);
            buf.getInt();
            int end = u16(buf) + buf.position();
            if (end > buf.limit()) throw new IllegalArgumentException("record past the end of the message");
            records.add(name + " " + type + " " + readData(buf, type, end));
            buf.position(end);
        }
    }

    private String readData(ByteBuffer buf, int type, int end) {
        switch (type) {
            case TYPE_A:
                return (buf.get() & 0xff) + "." + (buf.get() & 0xff) + "." + (buf.get() & 0xff) + "." + (buf.get() & 0xff);
            case TYPE_PTR:
                return readName(buf);
            case TYPE_SRV:
                u16(buf);
                u16(buf);
                int port = u16(buf);
                return readName(buf) + ":" + port;
            case TYPE_TXT:
                List<String> strings = new ArrayList<>();
                while (buf.position() < end) {
                    byte[] text = new byte[buf.get() & 0xff];
                    buf.get(text);
                    strings.add(new String(text, StandardCharsets.UTF_8));
                }
                texts.addAll(strings);
                return strings.toString();
            default:
                return (end - buf.position()) + " bytes";
        }
    }

    private static int u16(ByteBuffer buf) {
        return buf.getShort() & 0xffff;
    }

    /**
     * A name of labels, which may end in a pointer to a name earlier in the message.
     */
    private static String readName(ByteBuffer buf) {
        StringBuilder name = new StringBuilder();
        int resume = -1;
        int jumps = 0;
        while (true) {
            int len = buf.get() & 0xff;
            if (len == 0) break;
            if ((len & 0xc0) == 0xc0) {
                int pointer = (len & 0x3f) << 8 | (buf.get() & 0xff);
                if (++jumps > 16) throw new IllegalArgumentException("name pointer loop");
                if (resume < 0) resume = buf.position();
                buf.position(pointer);
                continue;
            }
            byte[] label = new byte[len];
            buf.get(label);
            if (name.length() > 0) name.append('.');
            name.append(new String(label, StandardCharsets.UTF_8));
        }
        if (resume >= 0) buf.position(resume);
        return name.toString();
    }

    /**
     * The message as bytes: a query header and the questions, each asking for every record (ANY, IN).
     */
    public byte[] serialize() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeU16(out, id);
        writeU16(out, flags);
        writeU16(out, questions.size());
        writeU16(out, 0);
        writeU16(out, 0);
        writeU16(out, 0);
        for (String question : questions) {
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
            if (text.startsWith(prefix)) return text.substring(prefix.length());
        }
        return null;
    }

    @Override
    public String toString() {
        return "DNSMessage{id=" + id + ", flags=" + flags + ", questions=" + questions + ", records=" + records + "}";
    }
}
