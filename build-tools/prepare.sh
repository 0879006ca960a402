#!/usr/bin/env bash
# Prepares the Android libraries for the Maven build (generate-sources phase):
# jetifies the AARs built on the old support library, unpacks every AAR (its classes.jar into target/classes,
# its res/ for aapt), runs Debian's aapt for R (app and every library package) and the resources apk, and
# writes Robolectric's test_config.properties. Arguments: project dir, jetifier-processor class path.
set -euo pipefail
base=$1; jetifier_cp=$2; t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
if [ ! -f "$t/aar/.done" ]; then
    rm -rf "$t/aar"; mkdir -p "$t/aar" "$t/classes" "$t/jetified"
    for f in "$t"/aars/*.aar; do
        n=$(basename "$f" .aar)
        case $n in
            uk.co.chrisjenx.calligraphy|com.codemybrainsout.rating.ratingdialog|com.afollestad.material-dialogs.core|me.zhanghai.android.materialprogressbar.library)
                java -cp "$jetifier_cp" "$base/build-tools/Jetify.java" "$f" "$t/jetified/$n.aar"
                f=$t/jetified/$n.aar ;;
        esac
        mkdir -p "$t/aar/$n"
        (cd "$t/aar/$n" && jar xf "$f")
        for j in "$t/aar/$n"/classes.jar "$t/aar/$n"/libs/*.jar; do
            [ -f "$j" ] && (cd "$t/classes" && jar xf "$j")
        done
    done
    rm -rf "$t/classes/META-INF"
    touch "$t/aar/.done"
fi
packages=$(for m in "$t"/aar/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | paste -sd:)
res=()
for d in "$t"/aar/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I "$framework" -J "$t/generated-sources/r" --extra-packages "$packages" \
    -F "$t/resources.apk"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.solvotra.energysingleapp
PROPS
