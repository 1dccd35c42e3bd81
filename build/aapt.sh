#!/usr/bin/env bash
# Packages src/main/res (and src/main/assets) into <build dir>/resources.ap_ with Debian's aapt, pinning every
# resource id to the number that the committed R.java gives it (through a generated values/public.xml), so that
# the code, compiled against that R.java, finds its resources.
#   build/aapt.sh <build dir>
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
fw=/usr/share/android-framework-res/framework-res.apk
rjava=src/main/java/obvarex/p2pwificam/client/R.java
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$out/res" "$out/aapt-r"; mkdir -p "$out/aapt-r"
cp -r src/main/res "$out/res"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# first pass: which resources exist
aapt package -f -m --auto-add-overlay -J "$out/aapt-r" -M src/main/AndroidManifest.xml -S "$out/res" -I "$fw"
# type name number, from a R.java (decimal or hex)
list() { awk '/static final class/ {t=$5} /public static final int [A-Za-z_0-9]+ *= *[-0-9x]/ && t!="styleable" {
  s=$0; sub(/.*int /,"",s); sub(/;.*/,"",s); split(s,a,/ *= */); print t, a[1], a[2] }' "$1"; }
list "$rjava" > "$out/aapt-r/committed.txt"
list "$(find "$out/aapt-r" -name R.java)" > "$out/aapt-r/found.txt"
awk 'NR==FNR {id[$1" "$2]=$3; next}
  ($1=="attr" || $1=="anim") { print "resource " $1 "/" $2 ": no attr or anim resource may be shipped (aapt needs type 0x7f01 for attr)" > "/dev/stderr"; bad=1; next }
  !(($1" "$2) in id) { print "resource " $1 "/" $2 " is not named in R.java" > "/dev/stderr"; bad=1; next }
  { printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", $1, $2, id[$1" "$2] > pub
    if ($1=="id") printf "  <item type=\"id\" name=\"%s\" />\n", $2 > ids }
  END { exit bad }' pub="$out/aapt-r/public.part" ids="$out/aapt-r/ids.part" "$out/aapt-r/committed.txt" "$out/aapt-r/found.txt"
touch "$out/aapt-r/public.part" "$out/aapt-r/ids.part"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$out/aapt-r/public.part"; echo '</resources>'; } > "$out/res/values/public.xml"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$out/aapt-r/ids.part"; echo '</resources>'; } > "$out/res/values/ids_generated.xml"
# second pass: the package that Robolectric loads
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S "$out/res" "${assets[@]}" -I "$fw" -F "$out/resources.ap_"
