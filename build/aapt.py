#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin) after copy-dependencies has put the AARs in target/aars.

Unpacks each AAR's classes into target/classes, links the app's resources with every AAR's
resources through Debian's aapt (aapt1) against Debian's framework-res.apk, and writes R.java for
the app and for each library package (from the library's R.txt, with the ids of the linked apk).
"""
import glob, os, re, shutil, subprocess, zipfile

T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(T, "aar", name)
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(os.path.join(T, "classes"), [n for n in z.namelist() if not n.startswith("META-INF")])
    return out


def patch(res):
    """aapt1 rejects three things the AARs hold; the unpacked copies are patched."""
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]+")', r'\1 \2', new)
        new = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', new)
        if "/layout" in path:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def symbols(path):
    table = {}
    for line in open(path, encoding="utf-8"):
        kind, rtype, name, value = line.strip().split(" ", 3)
        table[(rtype, name)] = (kind, value)
    return table


def library_r(aar, ids):
    txt = os.path.join(aar, "R.txt")
    if not os.path.exists(txt) or os.path.getsize(txt) == 0:
        return
    package = re.search(r'package="([^"]+)"', open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)
    classes = {}
    for (rtype, name) in symbols(txt):
        if (rtype, name) in ids:
            kind, value = ids[(rtype, name)]
            classes.setdefault(rtype, []).append("    public static %s %s = %s;" % (kind, name, value.replace("{", "new int[]{")))
    folder = os.path.join(T, "generated-sources", "r", *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as out:
        out.write("package %s;\n\npublic final class R {\n" % package)
        for rtype, fields in sorted(classes.items()):
            out.write("  public static final class %s {\n%s\n  }\n" % (rtype, "\n".join(fields)))
        out.write("}\n")


def main():
    aars = [unpack(a) for a in sorted(glob.glob(os.path.join(T, "aars", "*.aar")))]
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
               "-S", "src/main/res"]
    for aar in aars:
        res = os.path.join(aar, "res")
        if os.path.isdir(res) and os.listdir(res):
            patch(res)
            command += ["-S", res]
    rdir = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    command += ["-A", "src/main/assets", "-I", FRAMEWORK, "-J", rdir, "-F", os.path.join(T, "resources.ap_"),
                "--output-text-symbols", T]
    subprocess.run(command, check=True)
    ids = symbols(os.path.join(T, "R.txt"))
    for aar in aars:
        library_r(aar, ids)


if __name__ == "__main__":
    main()
