// Build step (run with `java tools/SwapTypes.java APK GEN_DIR R_TXT`): aapt 1 insists that attr
// is resource type 0x01, while the committed R.java has anim there. public.xml pins anim at 0x02;
// this swaps types 0x01 and 0x02 in resources.arsc, in every compiled XML of the apk and in the
// generated R sources, so anim ends at 0x7f01 and attr at 0x7f02.
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Rewrites the apk through a temporary zip copy and then edits text sources. main reads each entry
 * into a little-endian buffer, sends resources.arsc to table (which descends into pkg and then
 * typeChunk) and binary XML to xml, and all of these patch the bytes in place through swapAt and
 * value. Every entry is written back under its own compression method. After the copy replaces the
 * apk, each .java under the generated directory and the R text file get their 0x7f01 and 0x7f02
 * literals exchanged.
 */
public class SwapTypes {
  /**
   * Only ids in package 0x7f with type 1 or 2 change: 0x7f010005 becomes 0x7f020005, while
   * 0x01010005 is returned unchanged.
   */
  static int swap(int id) {
    int type = id & 0xffff0000;
    if (type == 0x7f010000) return (id & 0xffff) | 0x7f020000;
    if (type == 0x7f020000) return (id & 0xffff) | 0x7f010000;
    return id;
  }

  static void swapAt(ByteBuffer b, int pos) { b.putInt(pos, swap(b.getInt(pos))); }

  // Res_value: size(2) res0(1) dataType(1) data(4)
  static void value(ByteBuffer b, int pos) {
    // Data types 0x01 and 0x02 are reference and attribute, and 0x07 and 0x08 are their dynamic
    // forms; only these hold resource ids.
    int type = b.get(pos + 3) & 0xff;
    if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) swapAt(b, pos + 4);
  }

  static void table(ByteBuffer b) {
    int headerSize = b.getShort(2) & 0xffff;
    int end = b.getInt(4);
    // Each chunk stores its size at offset 4, so adding it steps to the next sibling; only package
    // chunks (0x0200) are entered.
    for (int pos = headerSize; pos < end; pos += b.getInt(pos + 4)) {
      if (b.getShort(pos) == 0x0200) pkg(b, pos);
    }
  }

  static void pkg(ByteBuffer b, int start) {
    int headerSize = b.getShort(start + 2) & 0xffff;
    int end = start + b.getInt(start + 4);
    // The typeStrings offset sits at 268, after the 8-byte header, the 4-byte id and the 256-byte
    // name.
    int typeStrings = start + b.getInt(start + 268);
    // Type names: entry N-1 names type N, so swap the first two string offsets.
    int poolHeader = b.getShort(typeStrings + 2) & 0xffff;
    int first = b.getInt(typeStrings + poolHeader);
    b.putInt(typeStrings + poolHeader, b.getInt(typeStrings + poolHeader + 4));
    b.putInt(typeStrings + poolHeader + 4, first);
    for (int pos = start + headerSize; pos < end; pos += b.getInt(pos + 4)) {
      int type = b.getShort(pos) & 0xffff;
      if (type == 0x0202 || type == 0x0201) {
        int id = b.get(pos + 8) & 0xff;
        // Both typeSpec (0x0202) and type (0x0201) chunks keep the type id at byte 8, and 3 - id
        // maps 1 to 2 and 2 to 1.
        if (id == 1 || id == 2) b.put(pos + 8, (byte) (3 - id));
      }
      if (type == 0x0201) typeChunk(b, pos);
    }
  }

  static void typeChunk(ByteBuffer b, int pos) {
    int headerSize = b.getShort(pos + 2) & 0xffff;
    int count = b.getInt(pos + 12);
    int entries = pos + b.getInt(pos + 16);
    for (int i = 0; i < count; i++) {
      int off = b.getInt(pos + headerSize + 4 * i);
      // An offset of -1 marks an index with no entry in this configuration.
      if (off == -1) continue;
      int e = entries + off;
      int size = b.getShort(e) & 0xffff;
      int flags = b.getShort(e + 2) & 0xffff;
      // A map entry keeps its parent reference at e+8 and its item count at e+12, followed by
      // 12-byte items made of a 4-byte attribute id and an 8-byte Res_value.
      if ((flags & 0x0001) != 0) {
        swapAt(b, e + 8);
        int n = b.getInt(e + 12);
        for (int k = 0, m = e + size; k < n; k++, m += 12) {
          swapAt(b, m);
          value(b, m + 4);
        }
      } else {
        value(b, e + size);
      }
    }
  }

  static void xml(ByteBuffer b) {
    int end = b.getInt(4);
    for (int pos = b.getShort(2) & 0xffff; pos < end; pos += b.getInt(pos + 4)) {
      int type = b.getShort(pos) & 0xffff;
      if (type == 0x0180) {
        // The resource map chunk (0x0180) is a plain array of attribute ids after its 8-byte
        // header.
        for (int p = pos + 8; p < pos + b.getInt(pos + 4); p += 4) swapAt(b, p);
      } else if (type == 0x0102) {
        // For a start-element chunk (0x0102), each attribute's typed value sits 12 bytes into the
        // attribute, after its namespace, name and raw value.
        int ext = pos + (b.getShort(pos + 2) & 0xffff);
        int attrStart = b.getShort(ext + 8) & 0xffff;
        int attrSize = b.getShort(ext + 10) & 0xffff;
        int attrCount = b.getShort(ext + 12) & 0xffff;
        for (int i = 0; i < attrCount; i++) value(b, ext + attrStart + i * attrSize + 12);
      }
    }
  }

  public static void main(String[] args) throws IOException {
    Path apk = Paths.get(args[0]);
    Path out = Paths.get(args[0] + ".tmp");
    try (ZipFile in = new ZipFile(apk.toFile());
         ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
      for (ZipEntry e : Collections.list(in.entries())) {
        byte[] data = in.getInputStream(e).readAllBytes();
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (e.getName().equals("resources.arsc")) table(b);
        else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) xml(b);
        ZipEntry n = new ZipEntry(e.getName());
        n.setMethod(e.getMethod());
        // STORED entries need their size and CRC set before putNextEntry. The in-place edits keep
        // data.length the same as the original.
        if (e.getMethod() == ZipEntry.STORED) {
          CRC32 crc = new CRC32();
          crc.update(data);
          n.setSize(data.length);
          n.setCompressedSize(data.length);
          n.setCrc(crc.getValue());
        }
        zos.putNextEntry(n);
        zos.write(data);
        zos.closeEntry();
      }
    }
    Files.move(out, apk, StandardCopyOption.REPLACE_EXISTING);

    List<Path> texts = new ArrayList<>();
    try (var walk = Files.walk(Paths.get(args[1]))) {
      walk.filter(p -> p.toString().endsWith(".java")).forEach(texts::add);
    }
    texts.add(Paths.get(args[2]));
    for (Path p : texts) {
      String s = Files.readString(p);
      // The placeholder keeps ids already moved from 0x7f01 from being moved back, so 0x7f010003
      // goes to 0x7fTMP0003 and then to 0x7f020003.
      s = s.replaceAll("0x7f01([0-9a-fA-F]{4})", "0x7fTMP$1")
           .replaceAll("0x7f02([0-9a-fA-F]{4})", "0x7f01$1")
           .replaceAll("0x7fTMP([0-9a-fA-F]{4})", "0x7f02$1");
      Files.writeString(p, s);
    }
  }
}
