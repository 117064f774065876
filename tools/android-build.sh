#!/usr/bin/env bash
# The Android build's part that Maven lacks, run by pom.xml in generate-sources: it unpacks the AARs
# that Maven copied into target/aars, makes R and the resources apk with Debian's aapt, and tells
# Robolectric where the apk is.
set -euo pipefail
target=target
out=$target/android
gen=$target/generated-sources/android
rm -rf "$out" "$gen"
mkdir -p "$out/aar" "$out/ids/values" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

# Classes of the app's AARs join the app's classes, those of the test AARs the tests'.
packages=()
resources=()
for scope in main test; do
  classes=$target/classes
  [ $scope = test ] && classes=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ $scope = main ] && [ -d "$dir/res" ]; then
      resources+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

# What Debian's aapt rejects in these AARs: <id/> items, a format on a declare-styleable's
# android: attribute, and layouts that use an @+id before it is declared.
find "$out/aar" -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
{
  echo '<resources>'
  find "$out/aar" -path '*/res/layout*' -name '*.xml' -exec grep -oh '@+id/[A-Za-z0-9_]*' {} + \
    | sort -u | sed 's|@+id/\(.*\)|  <item type="id" name="\1"/>|'
  echo '</resources>'
} > "$out/ids/values/ids.xml"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -S "$out/ids" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"

echo "android_resource_apk=$(pwd)/$out/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
