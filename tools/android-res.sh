#!/usr/bin/env bash
# Turns the AAR dependencies that maven-dependency-plugin copied into target/aar-files/{main,test}
# into things plain Maven and Robolectric can use:
#   1. classes.jar (+ libs/*.jar) of every main AAR  -> target/classes       (compile + test classpath)
#      classes of test-only AARs (androidx.test:monitor...) -> target/test-classes
#   2. res/ of every main AAR, minus what aapt1 cannot compile against the API-29 framework-res.apk
#      (framework attrs newer than API 29, and -v30+ resource folders)   -> target/android/res/<aar>
#   3. aapt (aapt1): R.java for the app package, every AAR's package and EXTRA_PACKAGES,
#      plus the resource apk Robolectric loads (target/android/resources.ap_).
# Usage (exec-maven-plugin, phase generate-sources): android-res.sh BASEDIR BUILD_DIR APP_PACKAGE EXTRA_PACKAGES MIN_SDK
set -euo pipefail
shopt -s nullglob
basedir=$1 target=$2 app_pkg=$3 extra_pkgs=${4:-} min_sdk=${5:-21}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}
max_res_api=29   # framework-res.apk from Debian is Android 10
work=$target/android
command -v "$aapt" >/dev/null || { echo "android-res.sh: '$aapt' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$fw" ] || { echo "android-res.sh: $fw not found (apt-get install android-framework-res)" >&2; exit 1; }

unzip_to() { # zip dest [patterns...]
  local zip=$1 dest=$2; shift 2; mkdir -p "$dest"
  if command -v unzip >/dev/null; then unzip -q -o "$zip" "$@" -d "$dest" 2>/dev/null || [ $? -eq 11 ]; # 11 = pattern matched nothing
  else (cd "$dest" && jar xf "$zip" "$@"); fi
}

# AAR classes are unpacked into target/classes: when the set of AARs changes, drop the old ones
stamp=$(cd "$target/aar-files" && ls -R | cksum)
if [ -f "$work/aar-set.cksum" ] && [ "$(cat "$work/aar-set.cksum")" != "$stamp" ]; then
  echo "android-res.sh: AAR set changed, cleaning target/classes and target/test-classes"
  rm -rf "$target/classes" "$target/test-classes"
fi
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work/aar" "$work/res" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

echo "$stamp" > "$work/aar-set.cksum"

# 1. unpack AARs, classes onto the class path
pkgs=()
res_dirs=()
for scope in main test; do
  [ -d "$target/aar-files/$scope" ] || continue
  for aar in "$target/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -d "$work/aar/$name" ] && continue   # already unpacked as main
    dir=$work/aar/$name
    unzip_to "$aar" "$dir" classes.jar 'libs/*.jar' AndroidManifest.xml 'res/*'
    dest=$target/classes; [ "$scope" = test ] && dest=$target/test-classes
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip_to "$j" "$dest" -x 'META-INF/*'
    done
    [ "$scope" = test ] && continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && pkgs+=("$pkg")
    [ -d "$dir/res" ] && res_dirs+=("$name")
  done
done

# 2. copy library res, dropping what the API-29 framework does not know
aapt_dump=$("$aapt" dump resources "$fw")
known=$work/framework-attrs.txt
grep -oE 'spec resource 0x[0-9a-f]+ android:attr/[A-Za-z0-9_]+: flags=0x40000000' <<<"$aapt_dump" \
  | sed -E 's/.*android:attr\/([A-Za-z0-9_]+):.*/\1/' | sort -u > "$known"
for name in "${res_dirs[@]}"; do
  for d in "$work/aar/$name/res"/*/; do
    q=$(basename "$d")
    if [[ $q =~ -v([0-9]+)($|-) ]] && (( BASH_REMATCH[1] > max_res_api )); then continue; fi
    mkdir -p "$work/res/$name/res"; cp -r "$d" "$work/res/$name/res/"
  done
done
# aapt2-only syntax is rewritten (<id name=>, format= on android: attrs).
# Unknown android:X attrs: XML attributes and style items are dropped; <attr name="android:X"/> in a
# declare-styleable becomes a local attr android_X so the R field (Foo_android_X) the library's
# bytecode reads still exists.
: > "$work/shims.txt"
# aapt2 <macro> (Material >= 1.8): collect name -> value, then inline every @macro/name below
find "$work/res" -name '*.xml' -print0 | xargs -0 -r perl -0777 -ne \
  'while (/<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/gs) { my ($n,$v)=($1,$2); $v =~ s/\s+/ /g; print "$n\t$v\n" }' > "$work/macros.tsv"
find "$work/res" -name '*.xml' -print0 | SHIMS="$work/shims.txt" xargs -0 -r perl -0777 -i -e '
  BEGIN { local $/ = "\n"; open(my $f, "<", shift @ARGV) or die; %k = map { chomp; ($_ => 1) } <$f>;
          open(my $m, "<", shift @ARGV) or die; %m = map { chomp; split /\t/, $_, 2 } <$m>; }
  while (<>) {
    s{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}gs;
    1 while s{\@macro/([\w.]+)}{ exists $m{$1} ? $m{$1} : die "unknown macro $1 in $ARGV\n" }ge;
    s{<id\s+name="}{<item type="id" name="}g;                                  # aapt2-only shorthand
    s{<dimen\s+name="([^"]+)"\s*>\s*([-\d.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;  # 30% dimens
    s{="\@id/}{="\@+id/}g if $ARGV !~ m{/values[^/]*/[^/]+$};                  # aapt1: no forward @id refs
    s{<attr\s+format="[^"]*"\s+name="(android:\w+)"}{<attr name="$1"}g;       # no formats on framework attrs
    s{<attr\s+name="(android:\w+)"\s+format="[^"]*"}{<attr name="$1"}g;
    s{<attr\s+name="android:(\w+)"\s*/>}{ $k{$1} ? $& : do { $shim{$1}=1; "<attr name=\"android_$1\"/>" } }ge;
    s{\s*<item\s+name="android:(\w+)"[^>]*?(?:/>|>.*?</item>)}{ $k{$1} ? $& : "" }gse;
    s{\s+android:(\w+)\s*=\s*"[^"]*"}{ $k{$1} ? $& : "" }ge;
    print;
  }
  END { open(my $o, ">>", $ENV{SHIMS}) or die; print $o "$_\n" for sort keys %shim; }
 ' "$known" "$work/macros.tsv"
if [ -s "$work/shims.txt" ]; then
  mkdir -p "$work/res/zz-framework-attr-shims/res/values"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    sort -u "$work/shims.txt" | sed -E 's/.*/  <attr name="android_&" format="reference|string|color|dimension|boolean|integer|float|fraction"\/>/'
    echo '</resources>'; } > "$work/res/zz-framework-attr-shims/res/values/shims.xml"
  res_dirs+=(zz-framework-attr-shims)
  echo "android-res.sh: framework attrs unknown to API $max_res_api, shimmed/dropped: $(sort -u "$work/shims.txt" | tr '\n' ' ')"
fi

# 3. aapt: app res first (wins), then material (overrides appcompat/core), then the rest
s_args=()
[ -d "$basedir/src/main/res" ] && s_args+=(-S "$basedir/src/main/res")
for name in $(printf '%s\n' "${res_dirs[@]}" | grep 'android.material' || true) \
            $(printf '%s\n' "${res_dirs[@]}" | grep -v 'android.material' || true); do
  [ -d "$work/res/$name/res" ] && s_args+=(-S "$work/res/$name/res")
done
a_args=()
[ -d "$basedir/src/main/assets" ] && a_args+=(-A "$basedir/src/main/assets")
all_pkgs=$(printf '%s\n' "${pkgs[@]}" ${extra_pkgs//[:,]/ } | grep -vx "$app_pkg" | sort -u)
"$aapt" package -f -m --auto-add-overlay --no-crunch \
  --min-sdk-version "$min_sdk" --target-sdk-version 34 \
  -M "$basedir/src/main/AndroidManifest.xml" -I "$fw" "${s_args[@]}" "${a_args[@]}" \
  -J "$target/generated-sources/r" --custom-package "$app_pkg" \
  --output-text-symbols "$work" -F "$work/resources.ap_"

# 4. One full R (the app's, constant ids so switch works). Every other package gets an R whose
#    nested classes extend the app's: javac sees the same constants (com.velleria.pjlogin.R.id.x),
#    and a library's bytecode (getstatic androidx/core/R$styleable.X) resolves the field in the
#    superclass. aapt1's --extra-packages would instead copy the full R (~2.6 MB) per package.
app_r=$target/generated-sources/r/${app_pkg//.//}/R.java
sed -i -E 's/^public final class R \{/public class R {/; s/public static final class ([a-z_]+) \{/public static class \1 {/' "$app_r"
types=$(grep -oE 'public static class [a-z_]+ \{' "$app_r" | awk '{print $4}')
for pkg in $all_pkgs; do
  d=$target/generated-sources/r/${pkg//.//}; mkdir -p "$d"
  { echo "package $pkg;"; echo "/** Generated by tools/android-res.sh: ids of the merged resources of $app_pkg. */"
    echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $app_pkg.R.$t {}"; done
    echo "}"; } > "$d/R.java"
done
echo "android-res.sh: $(ls "$work/aar" | wc -l) AARs, R for $app_pkg + $(echo "$all_pkgs" | wc -l) packages, $work/resources.ap_"
