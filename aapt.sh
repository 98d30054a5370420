#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that Maven copied to target/aar, puts their classes on
# the class paths, compiles the resources with Debian's aapt into target/resources.ap_ and generates the
# AARs' R classes, then writes the config through which Robolectric finds that apk.
set -euo pipefail
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$t"/aar/test/*.aar; do
    name=$(basename "$aar" .aar) dir="$t/aar/x/$name" classes="$t/test-classes"
    if [ -f "$t/aar/main/$name.aar" ]; then classes="$t/classes"; fi
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
    if [ "$classes" = "$t/classes" ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkg=$(grep -m1 -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
        # Their R.java is committed under src/main/java.
        case "$pkg" in androidx.fragment | androidx.lifecycle.viewmodel.savedstate) ;; *) pkgs+=("$pkg") ;; esac
    fi
done
# aapt1 rejects <id name=".."/> and a format on an android: attr inside a declare-styleable.
find "$t/aar/x" -path '*/res/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
# The committed R.java is the app's R.
rm "$t/generated-sources/r/com/bellarix/separatevolumelite/R.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bellarix.separatevolumelite
PROPS
