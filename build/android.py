#!/usr/bin/env python3
"""Android build step that Maven runs before compiling (pom.xml, generate-sources).

Maven puts no AAR on a class path, and there is no Android Gradle plugin here, so this step:
1. unpacks each AAR's classes.jar (and libs/*.jar) into target/classes, or target/test-classes
   for the AARs only tests use;
2. links src/main/res with every AAR's res/ by Debian's aapt against framework-res.apk, giving
   target/res.ap_ and the R classes of the app and of the packages the code reads R from;
3. writes each library's R from its own R.txt, with the app's ids;
4. writes the test_config.properties through which Robolectric finds the manifest and resources;
5. links into BUILD_DIR/src-main the files of src/main/java that are in the build: all but those
   that build/excluded.txt names (paths or folders under src/main/java, while they don't compile).
Usage: android.py APP_PACKAGE [BUILD_DIR] (run from the project folder).
"""
import fnmatch
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = sys.argv[1]
EXTRA_PACKAGES = ["polaris.ad", "polaris.player.videoplayer", "polaris.downloader.fivestar"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TARGET = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else "target")
AAR_DIR = os.path.join(TARGET, "aar")
GEN = os.path.join(TARGET, "generated-sources", "r")
MANIFEST = os.path.abspath("src/main/AndroidManifest.xml")


def read_paths(name):
    path = os.path.join(TARGET, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p.endswith(".aar")]


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(AAR_DIR, name)
    stamp = os.path.join(out, ".unpacked-" + os.path.basename(classes_dir))
    if not os.path.exists(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        rewrite_res(os.path.join(out, "res"))
    if not os.path.exists(stamp):
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        # Kotlin finds top-level functions through META-INF/*.kotlin_module
                        if not member.startswith("META-INF") or member.endswith((".class", ".kotlin_module")):
                            z.extract(member, classes_dir)
        open(stamp, "w").close()
    return out


ANDROID_ATTR = re.compile(r'<attr\b[^>]*name="android:[^"]+"[^>]*>')
FORMAT = re.compile(r'\s+format="[^"]*"')


def rewrite_res(res):
    """aapt v1 refuses styleables that redefine an android: attribute with a format."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        if not folder.startswith("values"):
            continue
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            text = open(path, encoding="utf-8").read()
            new = ANDROID_ATTR.sub(lambda m: FORMAT.sub("", m.group(0)), text)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def package_of(aar_dir):
    manifest = open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def read_symbols(path):
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, names, app_symbols):
    by_type = {}
    for (rtype, name) in names:
        if (rtype, name) in app_symbols:
            by_type.setdefault(rtype, []).append(name)
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for name in sorted(by_type[rtype]):
            jtype, value = app_symbols[(rtype, name)]
            lines.append("    public static final %s %s = %s;" % (jtype, name, value))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(GEN, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w").write("\n".join(lines) + "\n")


def mirror_sources():
    src = os.path.abspath("src/main/java")
    out = os.path.join(TARGET, "src-main")
    excluded = []
    listing = os.environ.get("EXCLUDED_SOURCES", "build/excluded.txt")
    if os.path.exists(listing):
        excluded = [l.strip() for l in open(listing) if l.strip() and not l.startswith("#")]
    if os.path.isdir(out):
        shutil.rmtree(out)
    for folder, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(folder, f), src)
            if any(fnmatch.fnmatch(rel, p) or rel.startswith(p.rstrip("/") + "/") for p in excluded):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(folder, f), os.path.join(out, rel))


def main():
    mirror_sources()
    os.makedirs(AAR_DIR, exist_ok=True)
    main_aars = read_paths("aars-main.txt")
    test_only = [a for a in read_paths("aars-test.txt") if a not in main_aars]
    libs = [unpack(a, os.path.join(TARGET, "classes")) for a in main_aars]
    for a in test_only:
        unpack(a, os.path.join(TARGET, "test-classes"))

    if os.path.isdir(GEN):
        shutil.rmtree(GEN)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", GEN, "-F", os.path.join(TARGET, "res.ap_"),
           "--output-text-symbols", TARGET, "--extra-packages", ":".join(EXTRA_PACKAGES),
           "-S", os.path.abspath("src/main/res")]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", os.path.abspath("src/main/assets")]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")) and os.listdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    subprocess.run(cmd, check=True)

    app_symbols = read_symbols(os.path.join(TARGET, "R.txt"))
    written = set([APP_PACKAGE] + EXTRA_PACKAGES)
    for lib in libs:
        rtxt = os.path.join(lib, "R.txt")
        if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        package = package_of(lib)
        if package in written:
            continue
        written.add(package)
        write_r(package, read_symbols(rtxt).keys(), app_symbols)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    assets = os.path.abspath("src/main/assets")
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "res.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
