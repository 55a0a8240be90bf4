#!/usr/bin/env python3
"""Compiles src/main/res with Debian's aapt so that each resource keeps the id that the given
R.java (com.calsalio.csleep.R) holds: writes a copy of res/ with a generated values/public.xml,
runs aapt package into <buildDir>/app.ap_ and checks the ids it gave."""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

build = sys.argv[1] if len(sys.argv) > 1 else "target"
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res, out = os.path.join(root, "src/main/res"), os.path.join(build, "res")
manifest, assets = os.path.join(root, "src/main/AndroidManifest.xml"), os.path.join(root, "src/main/assets")
rjava = os.path.join(root, "src/main/java/com/calsalio/csleep/R.java")

ids, kind = {}, None
for line in open(rjava, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2)) & 0xffffffff

defined, declared_ids, enum_ids = set(), set(), set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "string-array": "array", "integer-array": "array", "array": "array", "bool": "bool",
              "integer": "integer", "drawable": "drawable", "plurals": "plurals"}
for d in sorted(os.listdir(res)) if os.path.isdir(res) else []:
    kind = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if kind != "values":
            defined.add((kind, f.split(".")[0]))
            if f.endswith(".xml"):
                for m in re.finditer(r'@\+id/(\w+)', open(path, encoding="utf-8").read()):
                    defined.add(("id", m.group(1)))
            continue
        for el in ET.parse(path).getroot().iter():
            name = el.get("name")
            if not name:
                continue
            if el.tag == "item" and el.get("type"):
                defined.add((el.get("type"), name))
                if el.get("type") == "id":
                    declared_ids.add(name)
            elif el.tag in ("enum", "flag"):
                enum_ids.add(name)
                defined.add(("id", name))
            elif el.tag in VALUE_TAGS:
                defined.add((VALUE_TAGS[el.tag], name.replace(".", "_") if el.tag == "style" else name))
styles = {}
for d in os.listdir(res) if os.path.isdir(res) else []:
    if d.startswith("values"):
        for f in os.listdir(os.path.join(res, d)):
            for el in ET.parse(os.path.join(res, d, f)).getroot().iter("style"):
                styles[el.get("name").replace(".", "_")] = el.get("name")

shutil.rmtree(out, ignore_errors=True)
shutil.copytree(res, out) if os.path.isdir(res) else os.makedirs(out)
os.makedirs(os.path.join(out, "values"), exist_ok=True)
lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (kind, name) in sorted(ids):
    if kind == "id" and name not in declared_ids and name not in enum_ids:
        lines.append('    <item type="id" name="%s"/>' % name)
        defined.add(("id", name))
for (kind, name), value in sorted(ids.items()):
    if (kind, name) in defined:
        real = styles.get(name, name) if kind == "style" else name
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, real, value))
lines.append("</resources>")
open(os.path.join(out, "values", "zz_public.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")

os.makedirs(assets, exist_ok=True) if not os.path.isdir(assets) else None
apk = os.path.join(build, "app.ap_")
subprocess.run(["aapt", "package", "-f", "-M", manifest, "-S", out, "-A", assets,
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk], check=True)
dump = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True, check=True).stdout
got = {}
for m in re.finditer(r"resource 0x([0-9a-f]+) [\w.]+:(\w+)/([\w.]+):", dump):
    got[(m.group(2), m.group(3).replace(".", "_"))] = int(m.group(1), 16)
wrong = [k for k, v in got.items() if k in ids and ids[k] != v]
if wrong:
    sys.exit("resource ids differ from R.java: %s" % wrong[:20])
