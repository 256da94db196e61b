package de.soldato.web.model.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Simple utility class encoding text with the Cologne phonetics algorithm.
 */
public class ColognePhonetics {

  private static final Map<String, String> SUBSTITUTION_MAP = new HashMap<>();
  private static final Map<String, String> FIRST_CHAR_MAPPINGS = new HashMap<>();
  private static final Map<String, String> PREVIOUS_CHAR_MAPPINGS = new HashMap<>();
  private static final Map<String, String> NEXT_CHAR_MAPPINGS = new HashMap<>();
  private static final Map<String, String> DEFAULT_MAPPINGS = new HashMap<>();

  static {
    // The keys do not overlap, so the unordered HashMap iteration gives the same result.
    SUBSTITUTION_MAP.put("\u00c4", "A");
    SUBSTITUTION_MAP.put("\u00d6", "O");
    SUBSTITUTION_MAP.put("\u00dc", "U");
    SUBSTITUTION_MAP.put("PH", "F");

    FIRST_CHAR_MAPPINGS.put("CL", "4");
    FIRST_CHAR_MAPPINGS.put("CR", "4");

    PREVIOUS_CHAR_MAPPINGS.put("CX", "8");
    PREVIOUS_CHAR_MAPPINGS.put("KX", "8");
    PREVIOUS_CHAR_MAPPINGS.put("QX", "8");
    PREVIOUS_CHAR_MAPPINGS.put("SC", "8");
    PREVIOUS_CHAR_MAPPINGS.put("ZC", "8");

    NEXT_CHAR_MAPPINGS.put("CA", "4");
    NEXT_CHAR_MAPPINGS.put("CH", "4");
    NEXT_CHAR_MAPPINGS.put("CK", "4");
    NEXT_CHAR_MAPPINGS.put("CO", "4");
    NEXT_CHAR_MAPPINGS.put("CQ", "4");
    NEXT_CHAR_MAPPINGS.put("CU", "4");
    NEXT_CHAR_MAPPINGS.put("CX", "4");
    NEXT_CHAR_MAPPINGS.put("PH", "3");

    NEXT_CHAR_MAPPINGS.put("DC", "8");
    NEXT_CHAR_MAPPINGS.put("DS", "8");
    NEXT_CHAR_MAPPINGS.put("DZ", "8");
    NEXT_CHAR_MAPPINGS.put("TC", "8");
    NEXT_CHAR_MAPPINGS.put("TS", "8");
    NEXT_CHAR_MAPPINGS.put("TZ", "8");

    // H is missing from this list, so it maps to an empty code. Both lists hold 25 entries and
    // must stay aligned by index.
    char[] characters = "ABCDEFGIJKLMNOPQRSTUVWXYZ".toCharArray();
    String[] codes = "0|1|8|2|0|3|4|0|0|4|5|6|6|0|1|4|7|8|2|0|3|3|48|0|8".split("\\|");

    for (int i = 0; i < characters.length; i++) {
      DEFAULT_MAPPINGS.put(Character.toString(characters[i]), codes[i]);
    }
  }

  /**
   * Encodes the given text and returns the corresponding Cologne phonetics code.
   * <code>null</code> and empty input are returned unchanged.
   *
   * @param text the given text.
   * @return Returns the Cologne Phonetics.
   */
  public static String encode(String text) {

    String out;

    if (text == null) {
      out = null;
    } else if (text.length() == 0) {
      out = text;
    } else {

      StringBuilder result = new StringBuilder();
      text = purgeSource(text);

      // Repeats are dropped before zeros are removed. In "MULLER" the second L is skipped, giving
      // 6,0,5,0,7 and then "657".
      for (int i = 0; i < text.length(); i++) {

        String code = getMappedCode(text, i);
        // An empty code always matches endsWith and adds nothing. Digits, spaces and H therefore
        // vanish.
        if (result.toString().endsWith(code)) {
          continue;
        }

        result.append(code);
      }

      out = purgeCode(result.toString());
    }

    return out;
  }

  /**
   * Returns the corresponding code for the given character.
   *
   * @param text the text.
   * @param pos  the character position in the given text.
   * @return Returns the code for the character.
   */
  private static String getMappedCode(String text, int pos) {

    String code = null;

    // Lookup precedence is: first-character pair, then the pair with the previous character, then
    // the pair with the next character, then the single letter. For "CX", C becomes 4 and X
    // becomes 8 instead of the default 48.
    if (text.length() > 1 && pos == 0) {
      code = FIRST_CHAR_MAPPINGS.get(text.substring(pos, pos + 2));
    }
    if (code == null && pos > 0) {
      code = PREVIOUS_CHAR_MAPPINGS.get(text.substring(pos - 1, pos + 1));
    }
    if (code == null && pos < text.length() - 1) {
      code = NEXT_CHAR_MAPPINGS.get(text.substring(pos, pos + 2));
    }
    if (code == null) {
      code = DEFAULT_MAPPINGS.get(Character.toString(text.charAt(pos)));
    }
    if (code == null) {
      code = "";
    }

    return code;
  }

  /**
   * Upper-cases the given text and performs character replacements in it.
   *
   * @param text the given text.
   * @return Returns the new source text.
   */
  private static String purgeSource(String text) {

    // Upper-casing turns ß into SS before the substitutions run.
    String out = text.toUpperCase(Locale.GERMANY);

    for (Map.Entry<String, String> e : SUBSTITUTION_MAP.entrySet()) {
      out = out.replace(e.getKey(), e.getValue());
    }

    return out;
  }

  /**
   * Removes all "0" characters, except for the first character.
   *
   * @param code the given code.
   * @return Returns a new String instance with the code.
   */
  private static String purgeCode(String code) {
    // A leading 0 is kept, since only zeros after the first character are removed.
    return code.length() >= 2 ? code.substring(0, 1).concat(code.substring(1).replace("0", "")) : code;
  }
}
