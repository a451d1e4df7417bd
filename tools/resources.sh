#!/bin/bash
# Compiles src/main/res with the AARs' res through Debian's aapt into target/resources.ap_,
# writes the library R classes, and puts the AARs' classes on the compile and test class paths.
set -euo pipefail
T=target
W=$T/res-work
GEN=$T/generated-sources/r
rm -rf "$W" "$GEN" && mkdir -p "$W/aars" "$W/test-aars" "$W/overlay/values" "$GEN" "$T/classes" "$T/test-classes"

RES_ARGS=()
PKGS=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$W/aars/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/test-aars/*.aar; do
  dir=$W/test-aars/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  unzip -q -o "$dir/classes.jar" -d "$T/test-classes"
done

# Mend what aapt 1 (API 29 framework) can't read in the AARs' res.
find "$W/aars" -path '*/res/*' -name '*.xml' -print0 | xargs -0 sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr name="android:[A-Za-z]*") format="[^"]*"#\1#g' \
  -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
  -e 's#@android:color/system_[a-z_0-9]*#@android:color/background_dark#g' \
  -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'

# Every @+id declared up front, so an @id that is defined lower in a file resolves.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$W/aars" --include='*.xml' | sed 's#@+id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$W/overlay/values/ids.xml"

# aapt 1 knows no manifest attributes newer than API 29.
sed -E -e 's#android:(dataExtractionRules|enableOnBackInvokedCallback)="[^"]*"##g' \
  src/main/AndroidManifest.xml > "$W/AndroidManifest.xml"

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$W/AndroidManifest.xml" -S src/main/res -S "$W/overlay" "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -J "$GEN" -F "$T/resources.ap_" --output-text-symbols "$W"

# The committed R.java is the app's R.
rm -f "$GEN/com/melvilor/rustcompanion/R.java"

# Anim is pinned at 0x7f02 for aapt; swap it with attr so anim sits at 0x7f01 as R.java says.
java tools/SwapTypes.java "$T/resources.ap_" "$GEN" "$W/R.txt"
