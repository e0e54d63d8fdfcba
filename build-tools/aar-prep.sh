#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# of the resolved dependency graph to target/aars/*.aar.
#
#  1. unpacks each AAR; its classes.jar (and libs/*.jar) are unzipped into target/classes, so the
#     classes are on the Kotlin, javac and Surefire class paths without any class-path hack;
#  2. stages app + AAR res/ for Debian's aapt (aapt1, Android 10 framework-res):
#       - res/navigation/*.xml -> res/xml/ (aapt1 has no "navigation" type; R.navigation is
#         re-added to R.java afterwards with the same ids),
#       - app layouts/xml/menus: "@id/x" -> "@+id/x" (aapt1 rejects forward id references),
#       - AAR values: <id name="x"/> -> <item name="x" type="id"/> (aapt2-only shorthand),
#         <macro> (aapt2-only) dropped and every @macro/x inlined, format= dropped from
#         <attr name="android:x" format=".."/> (aapt1 reads it as a second definition),
#       - android: attributes newer than API 29 (unknown to aapt1): dropped from styles/XML files;
#         inside <declare-styleable> they become a dummy app attr so that the R.styleable
#         index field X_android_attr still exists (the library classes read it);
#  3. runs aapt: R.java for the app package and the compiled resources target/resources.ap_
#     that Robolectric (binary resources mode) loads; then writes an R class for every AAR
#     package (only the symbols of its R.txt) and for each package given in $3 (a full copy);
#  4. writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
set -euo pipefail

BASE=${1:?basedir}
T=${2:?build dir}
OWN_PKGS=${3:-}   # optional, colon-separated: more packages that get a full R class of the app's res
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$T/aars
X=$T/aar-exploded
RES=$T/aapt-res
GEN=$T/generated-sources/aapt
CLASSES=$T/classes
APK=$T/resources.ap_
MANIFEST=$BASE/src/main/AndroidManifest.xml
APPRES=$BASE/src/main/res

command -v aapt >/dev/null || { echo "aar-prep: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "aar-prep: $FW not found (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p "$X" "$CLASSES" "$GEN"

# ---- 0. stage the main sources: src/main/java and the library stand-ins in stubs/lib, less the
#         files listed in build-tools/excluded-sources.txt (kept in the repo, out of the build) -----
SRC=$T/staged-src
rm -rf "$SRC"; mkdir -p "$SRC"
cp -r "$BASE/src/main/java/." "$SRC/"
[ -d "$BASE/stubs/lib" ] && cp -r "$BASE/stubs/lib/." "$SRC/"
if [ -f "$BASE/build-tools/excluded-sources.txt" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/build-tools/excluded-sources.txt" | { grep -v '^$' || true; } |
    while IFS= read -r f; do rm -rf "$SRC/${f#src/main/java/}"; done
fi

# ---- 1. unpack AARs, classes into target/classes ------------------------------------------
shopt -s nullglob
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$X/$name
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # an AAR without classes has an empty classes.jar: unzip then exits 1 ("zipfile is empty")
      unzip -qq -o "$jar" -d "$CLASSES" || { rc=$?; [ $rc -eq 1 ]; }
    done
    touch "$dir/.stamp"
  fi
done
# jar metadata that must not sit in a class-path directory
rm -rf "$CLASSES/META-INF/MANIFEST.MF" "$CLASSES/module-info.class" "$CLASSES/META-INF/versions"

# ---- 2. stage resources ------------------------------------------------------------------
rm -rf "$RES"; mkdir -p "$RES"
FWATTRS=$T/aapt-framework-attrs.txt
if [ ! -s "$FWATTRS" ]; then
  aapt dump resources "$FW" | sed -nE 's/^ *spec resource 0x0101[0-9a-f]{4} android:attr\/([A-Za-z0-9_]+): flags=0x40000000.*/\1/p' | sort -u > "$FWATTRS"
fi

if [ -d "$APPRES" ]; then cp -r "$APPRES" "$RES/app"; else mkdir -p "$RES/app"; fi
for nav in "$RES/app"/navigation*; do
  q=${nav#"$RES/app/navigation"}
  mkdir -p "$RES/app/xml$q"; mv "$nav"/* "$RES/app/xml$q/"; rmdir "$nav"
done

SFLAGS=(-S "$RES/app")
: > "$T/aapt-rtxt.map"
APP_PKG=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$MANIFEST" | head -1)
for dir in "$X"/*/; do
  name=$(basename "$dir")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ -f "$dir/R.txt" ] && printf '%s\t%s\n' "$p" "$dir/R.txt" >> "$T/aapt-rtxt.map"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$RES/$name"
    # resources for API 30+ may name framework resources that Android 10's framework-res lacks;
    # Robolectric (sdk 35) then falls back to the lower-API variants
    find "$RES/$name" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
      -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    SFLAGS+=(-S "$RES/$name")
  fi
done

# rewrite for aapt1; prints the android attrs it replaced inside declare-styleable
perl -e '
  use strict; use warnings;
  my ($fwfile, $resdir) = @ARGV;
  open my $fh, "<", $fwfile or die; my %known = map { chomp; ($_ => 1) } <$fh>; close $fh;
  my (%compat, %macro, %text);
  my @files = split /\n/, `find "$resdir" -name "*.xml" -type f`;
  for my $f (@files) { open my $in, "<", $f or die "$f: $!"; local $/; $text{$f} = <$in>; close $in; }
  # <macro name="x">value</macro> (aapt2 only): remember and drop; @macro/x is inlined below
  for my $f (@files) {
    next unless $f =~ m{/values[^/]*/[^/]+$};
    while ($text{$f} =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { $macro{$1} = $2; }
    $text{$f} =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>[ \t]*\n?}{}gs;
  }
  for my $f (@files) {
    my $s = $text{$f}; my $o = $s;
    for (1..3) { $s =~ s{\@macro/([A-Za-z0-9_.]+)}{ exists $macro{$1} ? $macro{$1} : $& }ge; }
    my ($dirname) = $f =~ m{/([^/]+)/[^/]+$};
    next if $dirname =~ /^raw/;
    if ($dirname =~ /^values/) {
      $s =~ s{<id\s+name="([^"]+)"\s*/>}{<item name="$1" type="id"/>}g;
      $s =~ s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item name="$1" type="id"/>}g;
      # aapt2 accepts a fraction in <dimen>, aapt1 only as a typed item
      $s =~ s{<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
      # <attr name="android:x" format=".."/>: aapt1 takes a format as a re-definition
      $s =~ s{<attr\s[^>]*?name="android:(\w+)"[^>]*/>}{ $known{$1} ? "<attr name=\"android:$1\"/>" : do { $compat{$1}=1; "<attr name=\"aaptcompat_android_$1\"/>" } }ge;
      $s =~ s{<item\s+name="android:(\w+)"[^>]*>.*?</item>[ \t]*\n?}{ $known{$1} ? $& : "" }gse;
      $s =~ s{<item\s+name="android:(\w+)"[^>]*/>[ \t]*\n?}{ $known{$1} ? $& : "" }gse;
    } else {
      $s =~ s{\s+android:(\w+)="[^"]*"}{ $known{$1} ? $& : "" }ge;
      if ($dirname =~ /^(layout|xml|menu)/) { $s =~ s{="\@id/}{="\@+id/}g; }
    }
    if ($s ne $o) { open my $out, ">", $f or die; print $out $s; close $out; }
  }
  print join("\n", sort keys %compat), "\n";
' "$FWATTRS" "$RES" > "$T/aapt-compat-attrs.txt"

mkdir -p "$RES/app/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  while read -r a; do
    [ -n "$a" ] && echo "  <attr name=\"aaptcompat_android_$a\" format=\"reference|string|color|boolean|integer|float|dimension|fraction\"/>"
  done < "$T/aapt-compat-attrs.txt"
  echo '</resources>'
} > "$RES/app/values/zz_aaptcompat_attrs.xml"

# ---- 3. aapt -----------------------------------------------------------------------------
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
# R.java for the app package only; the library R classes are derived from it below
# (aapt's own --extra-packages writes a full 2.5 MB copy per package: 60+ of them cost ~20 s)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${SFLAGS[@]}" "${ASSETS[@]}" -I "$FW" -J "$GEN" -F "$APK"

APP_R=$GEN/${APP_PKG//.//}/R.java
[ -s "$APP_R" ] || { echo "aar-prep: aapt wrote no $APP_R" >&2; exit 1; }
NAVS=$(find "$APPRES" -path '*/navigation*/*.xml' -type f 2>/dev/null | sed -E 's#.*/##; s/\.xml$//' | sort -u | paste -sd' ' -)
# app R: drop javadoc, restore the styleable index names of the compat attrs, add R.navigation
# (same ids as the R.xml entries of the moved graphs); then write, for each AAR package, an R
# with only the symbols of its R.txt (as the Android Gradle plugin does), and for each of
# OWN_PKGS a full copy
NAVS="$NAVS" perl -e '
  use strict; use warnings;
  my ($appR, $gen, $map, $own) = @ARGV;
  local $/; open my $in, "<", $appR or die; my $r = <$in>; close $in;
  $r =~ s{/\*\*.*?\*/\n?}{}gs; $r =~ s{\n\s*\n}{\n}g;
  $r =~ s/_aaptcompat_android_/_android_/g;
  my %nav = map { $_ => 1 } grep { length } split / /, ($ENV{NAVS} // "");
  if (%nav) {
    my ($xml) = $r =~ /(public static final class xml \{.*?\n    \})/s;
    my $body = "";
    while (defined $xml && $xml =~ /public static final int (\w+)=(0x[0-9a-f]+);/g) { $body .= "        public static final int $1=$2;\n" if $nav{$1}; }
    $r =~ s/\}\s*$/    public static final class navigation {\n$body    }\n}\n/s if $body;
  }
  my $write = sub {
    my ($pkg, $text) = @_;
    $text =~ s/^package [\w.]+;/package $pkg;/m;
    (my $rel = $pkg) =~ s{\.}{/}g; my $dir = "$gen/$rel";
    system("mkdir", "-p", $dir) == 0 or die;
    open my $o, ">", "$dir/R.java" or die; print $o $text; close $o;
  };
  $write->((($r =~ /^package ([\w.]+);/m)[0]), $r);
  my %rtxt;
  { local $/ = "\n"; open my $m, "<", $map or die;
    while (my $l = <$m>) { chomp $l; my ($p, $f) = split /\t/, $l; push @{ $rtxt{$p} }, $f; } }
  for my $pkg (sort keys %rtxt) {
    my %keep; local $/ = "\n";
    for my $f (@{ $rtxt{$pkg} }) {
      open my $t, "<", $f or die "$f: $!";
      while (my $l = <$t>) { $keep{"$2/$3"} = 1 if $l =~ /^int(\[\])? (\w+) (\w+)/; }
      close $t;
    }
    (my $lib = $r) =~ s{(public static final class (\w+) \{\n)(.*?)(\n    \})}{
      my ($head, $cls, $body, $tail) = ($1, $2, $3, $4);
      $body =~ s{[ \t]*public static final int(?:\[\])? (\w+)\s*=\s*(?:\{.*?\}|[^;]*);\n?}{ $keep{"$cls/$1"} ? $& : "" }gse;
      $head . $body . $tail
    }gse;
    $write->($pkg, $lib);
  }
  $write->($_, $r) for grep { length } split /:/, ($own // "");
' "$APP_R" "$GEN" "$T/aapt-rtxt.map" "$OWN_PKGS"

# ---- 4. Robolectric build-system properties ------------------------------------------------
CFG=$T/test-classes/com/android/tools
mkdir -p "$CFG"
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$APK"
  echo "android_custom_package=$APP_PKG"
  [ -d "$BASE/src/main/assets" ] && echo "android_merged_assets=$BASE/src/main/assets"
  true
} > "$CFG/test_config.properties"
echo "aar-prep: $(( ${#SFLAGS[@]} / 2 )) res dirs, $(find "$GEN" -name R.java | wc -l) R classes, $(grep -c . "$T/aapt-compat-attrs.txt" || true) newer android attrs stubbed"
