#!/bin/sh
# Resource step of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied, patches their res for Debian's aapt (aapt1),
# runs aapt once for the app and the libraries, writes a lean R class per library package and
# puts the AAR classes on the class paths (target/classes, test AARs in target/test-classes).
set -eu
cd "$(dirname "$0")/.."
T=${BUILD_DIR:-target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/aar $T/classes $T/test-classes $T/aapt $T/generated-sources/r

# unpack <aar> <classes dir>
unpack() {
  d=$T/aar/$(basename "$1" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$1" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt1 edits: <id name=x/> -> <item type="id" .../>; no format on android: attrs
      # inside styleables; @id/x forward references -> @+id/x
      find "$d/res" -path '*/values*' -name '*.xml' | while read -r f; do
        sed -i -e 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' \
               -e 's|<attr format="[^"]*" name="android:\([^"]*\)"|<attr name="android:\1"|g' \
               -e 's|<attr name="android:\([^"]*\)" format="[^"]*"|<attr name="android:\1"|g' "$f"
      done
      find "$d/res" -name '*.xml' ! -path '*/values*' | while read -r f; do
        sed -i 's|="@id/|="@+id/|g' "$f"
      done
    fi
    touch "$d/.done"
  fi
  mkdir -p "$2"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$2"; fi
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  fi
}

for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
if [ -d $T/aars-test ]; then
  for a in $T/aars-test/*.aar; do if [ -f "$a" ]; then unpack "$a" $T/test-classes; fi; done
fi

# one -S per library with res (app first, so it wins); packages with res but no R.txt get a full R
S="-S src/main/res"
EXTRA=""
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    if [ ! -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      EXTRA="$EXTRA:$p"
    fi
  fi
done
A=""
if [ -d src/main/assets ]; then A="-A src/main/assets"; fi
X=""
if [ -n "$EXTRA" ]; then X="--extra-packages ${EXTRA#:}"; fi

rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$FW" \
  $S $A -J $T/generated-sources/r $X --output-text-symbols $T/aapt -F $T/aapt/resources.ap_

# lean R per library package: that library's own symbols with the app's final ids
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    out=$T/generated-sources/r/$(echo "$p" | tr . /)/R.java
    if [ -f "$out" ]; then continue; fi
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$p" '
      FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; arr[k] = ($1 == "int[]"); next }
      { k = $2 " " $3; if (!(k in val) || seen[k]++) next; t[$2] = t[$2] k "\n" }
      END {
        print "package " pkg ";"; print "public final class R {"
        for (ty in t) {
          print "  public static final class " ty " {"
          n = split(t[ty], ks, "\n")
          for (i = 1; i < n; i++) { split(ks[i], kk, " ")
            print "    public static final " (arr[ks[i]] ? "int[] " : "int ") kk[2] " = " val[ks[i]] ";" }
          print "  }"
        }
        print "}"
      }' $T/aapt/R.txt "$d/R.txt" > "$out"
  fi
done
