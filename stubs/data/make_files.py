# Stand-in for the publisher's server: writes its tiny page PDFs, preview PDF and cover PNGs (run once; output committed).
import os, struct, zlib

def pdf(path, lines, pages=1, link=None):
    """A PDF of `pages` pages showing `lines`; `link` puts a web link over the bottom of page 1."""
    text = "BT /F1 18 Tf 30 350 Td " + " ".join("(%s) Tj 0 -24 Td" % l for l in lines) + " ET"
    page = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >>%s >>"
    objs = ["<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R%s] /Count %d >>" % ("".join(" %d 0 R" % (6 + p) for p in range(pages - 1)), pages),
            page % (" /Annots [6 0 R]" if link else ""),
            "<< /Length %d >>\nstream\n%s\nendstream" % (len(text), text),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"] + [page % ""] * (pages - 1)
    if link:
        objs.append("<< /Type /Annot /Subtype /Link /Rect [0 0 300 100] /A << /S /URI /URI (%s) >> >>" % link)
    out, offs = b"%PDF-1.4\n", []
    for i, o in enumerate(objs):
        offs.append(len(out))
        out += ("%d 0 obj\n%s\nendobj\n" % (i + 1, o)).encode()
    xref = len(out)
    out += ("xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1)).encode()
    out += "".join("%010d 00000 n \n" % o for o in offs).encode()
    out += ("trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)).encode()
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "wb").write(out)

def png(path, rgb, w=60, h=80):
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "wb").write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                          + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

here = os.path.dirname(os.path.abspath(__file__))
for issue, colour in (("101", (200, 40, 40)), ("102", (40, 120, 200)), ("201", (40, 160, 80))):
    for n in (1, 2):
        pdf(os.path.join(here, "pages", issue, "page%d.pdf" % n), ["Issue %s" % issue, "Page %d" % n],
            link="https://example.com/issue%s" % issue if n == 1 else None)
    png(os.path.join(here, "covers", issue + ".png"), colour)
pdf(os.path.join(here, "previews", "102.pdf"), ["Issue 102", "Preview"], pages=2)
