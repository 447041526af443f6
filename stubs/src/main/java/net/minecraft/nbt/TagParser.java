// Stand-in for Minecraft's TagParser: reads SNBT text back into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    /**
     * Only digits without a leading zero may come before the point here, so .5f, .5d and 01f
     * become strings; the game parses them as float and double.
     */
    private static final Pattern SUFFIXED = Pattern.compile("([-+]?(?:0|[1-9][0-9]*)(?:[.][0-9]*)?(?:e[-+]?[0-9]+)?)([bslfd])", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /** parseTag */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos != text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private char peek() throws CommandSyntaxException {
        skipWhitespace();
        if (pos >= text.length()) throw error("Unexpected end");
        return text.charAt(pos);
    }

    private void expect(char c) throws CommandSyntaxException {
        if (peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private Tag readValue() throws CommandSyntaxException {
        char c = peek();
        if (c == '{') return readCompound();
        if (c == '[') return readListOrArray();
        if (c == '"' || c == '\'') return StringTag.m_129297_(readQuoted());
        return typed(readUnquoted());
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (peek() != '}') {
            // A comma before the closing brace fails here with Expected key; the game's parser
            // accepts a trailing comma in compounds, lists and arrays.
            do {
                String key = peek() == '"' || peek() == '\'' ? readQuoted() : readUnquoted();
                if (key.isEmpty()) throw error("Expected key");
                expect(':');
                tag.m_128365_(key, readValue());
            } while (tryConsume(','));
        }
        expect('}');
        return tag;
    }

    private Tag readListOrArray() throws CommandSyntaxException {
        expect('[');
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';' && "BIL".indexOf(text.charAt(pos)) >= 0) {
            char kind = text.charAt(pos);
            pos += 2;
            List<Long> values = new ArrayList<>();
            if (peek() != ']') {
                do {
                    String v = readUnquoted();
                    // Any element that parses as a long is kept, with its suffix dropped and its
                    // range unchecked; the game needs 1b in [B;], plain ints in [I;] and 1L in
                    // [L;], and rejects others.
                    if (!v.isEmpty() && "bBlL".indexOf(v.charAt(v.length() - 1)) >= 0) v = v.substring(0, v.length() - 1);
                    try {
                        values.add(Long.parseLong(v));
                    } catch (NumberFormatException e) {
                        throw error("Invalid array element " + v);
                    }
                } while (tryConsume(','));
            }
            expect(']');
            byte id = kind == 'B' ? Tag.TAG_BYTE_ARRAY : kind == 'I' ? Tag.TAG_INT_ARRAY : Tag.TAG_LONG_ARRAY;
            return new ArrayTag(id, values.stream().mapToLong(Long::longValue).toArray());
        }
        ListTag list = new ListTag();
        if (peek() != ']') {
            do {
                Tag value = readValue();
                try {
                    list.add(value);
                } catch (UnsupportedOperationException e) {
                    throw error("Can't insert mixed types into a list");
                }
            } while (tryConsume(','));
        }
        expect(']');
        return list;
    }

    private boolean tryConsume(char c) throws CommandSyntaxException {
        if (peek() == c) {
            pos++;
            return true;
        }
        return false;
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                sb.append(text.charAt(pos++));
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        skipWhitespace();
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // Any Unicode letter or digit counts here; Brigadier's unquoted strings allow only
            // ASCII letters and digits plus _ - . and +.
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+')) break;
            pos++;
        }
        return text.substring(start, pos);
    }

    private Tag typed(String value) throws CommandSyntaxException {
        if (value.isEmpty()) throw error("Expected value");
        try {
            var m = SUFFIXED.matcher(value);
            if (m.matches()) {
                String n = m.group(1);
                switch (Character.toLowerCase(m.group(2).charAt(0))) {
                    case 'b': return new NumericTag(Tag.TAG_BYTE, Byte.parseByte(n));
                    case 's': return new NumericTag(Tag.TAG_SHORT, Short.parseShort(n));
                    case 'l': return new NumericTag(Tag.TAG_LONG, Long.parseLong(n));
                    case 'f': return new NumericTag(Tag.TAG_FLOAT, Float.parseFloat(n));
                    default: return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(n));
                }
            }
            if (INT.matcher(value).matches()) return IntTag.m_128679_(Integer.parseInt(value));
            if (DOUBLE_NO_SUFFIX.matcher(value).matches()) return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(value));
        } catch (NumberFormatException ignored) {
        }
        if (value.equalsIgnoreCase("true")) return new NumericTag(Tag.TAG_BYTE, (byte) 1);
        if (value.equalsIgnoreCase("false")) return new NumericTag(Tag.TAG_BYTE, (byte) 0);
        return StringTag.m_129297_(value);
    }
}
