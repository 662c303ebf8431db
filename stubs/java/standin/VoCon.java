/*
 * Stand-in for the native VoCon recognizer behind com.obvotix.voicerecognition.RecognitionWrapper
 * (a speech engine: its libraries are not served anywhere). The JNI functions in
 * stubs/native/vocon.c forward here. A "compiled" grammar is a copy of its BNF file; recognition
 * takes the next sentence of the stand-in microphone, matches it against the pronunciations of
 * the loaded grammar (rules, rule references, optionals) and answers the joined outputs of the
 * matched alternatives with a high confidence, or no text with a low one.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class VoCon {
    public static final long HIGH_CONFIDENCE = 9000;
    public static final long LOW_CONFIDENCE = 1000;

    private static Grammar sGrammar;
    private static String sResult;
    private static long sConfidence;
    private static final Map<Long, Long> sParameters = new HashMap<>();

    private VoCon() {}

    public static int prepareRecognizer(String configPath, String modelPath, String grammarPath, int frameSize, int buffers) {
        return new File(configPath).isFile() ? loadGrammar(grammarPath) : 1;
    }

    public static int destroyRecognizer() {
        sGrammar = null;
        return 0;
    }

    public static int loadGrammar(String grammarPath) {
        try {
            sGrammar = Grammar.parse(new String(Files.readAllBytes(new File(grammarPath).toPath()), StandardCharsets.UTF_8));
            return 0;
        } catch (IOException | IllegalArgumentException e) {
            return 1;
        }
    }

    public static int removeGrammar() {
        sGrammar = null;
        return 0;
    }

    public static int startRecognition(String ext) {
        String heard = Microphone.next();
        List<String> outputs = heard == null || sGrammar == null ? null : sGrammar.match(heard);
        sResult = outputs == null ? "" : String.join(" ", outputs);
        sConfidence = outputs == null ? LOW_CONFIDENCE : HIGH_CONFIDENCE;
        return 0;
    }

    public static void stopRecognition() {}

    public static long getRecognitionConfidence() { return sConfidence; }
    public static long getRecognitionScore() { return sConfidence; }
    public static long getConfLevels(int position) { return sConfidence; }
    public static int getConfLevelsCount() { return 1; }
    public static String getRecognitionResult() { return sResult; }
    public static long getSignalLevel() { return 0; }

    public static int setParameter(long id, long value) {
        sParameters.put(id, value);
        return 0;
    }

    public static int getParameterValue(long id) {
        return sParameters.getOrDefault(id, 0L).intValue();
    }

    /** Compiles the BNF file at bnfPath into outPath; the acoustic files must exist. */
    public static int buildGrammar(String bnfPath, String xlfPath, String outPath, String acousticModel, String clc) {
        try {
            Grammar.parse(new String(Files.readAllBytes(new File(bnfPath).toPath()), StandardCharsets.UTF_8));
            if (!new File(acousticModel).isFile() || !new File(clc).isFile()) return 2;
            Files.copy(new File(bnfPath).toPath(), new File(outPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException | IllegalArgumentException e) {
            return 1;
        }
    }

    /** A BNF+EM grammar: rules of alternatives, each a sequence of items. */
    static final class Grammar {
        private final Map<String, List<List<Item>>> mRules = new HashMap<>();
        private String mStart;

        /** A terminal (output and spoken words), a rule reference, or an optional group. */
        private static final class Item {
            String output;
            String[] words;
            String rule;
            List<Item> optional;
        }

        static Grammar parse(String text) {
            Grammar grammar = new Grammar();
            Tokens t = new Tokens(text);
            while (t.peek() != null) {
                String token = t.next();
                if (token.equals("!grammar")) {
                    t.skipTo(";");
                } else if (token.equals("!start")) {
                    grammar.mStart = t.next();
                    t.skipTo(";");
                } else if (token.startsWith("<")) {
                    t.expect(":");
                    List<List<Item>> alternatives = new ArrayList<>();
                    List<Item> sequence = new ArrayList<>();
                    while (true) {
                        String next = t.peek();
                        if (next == null || next.equals(";")) {
                            t.next();
                            alternatives.add(sequence);
                            break;
                        } else if (next.equals("|")) {
                            t.next();
                            alternatives.add(sequence);
                            sequence = new ArrayList<>();
                        } else {
                            sequence.add(item(t));
                        }
                    }
                    grammar.mRules.put(token, alternatives);
                } else {
                    throw new IllegalArgumentException("unexpected " + token);
                }
            }
            if (grammar.mStart == null || !grammar.mRules.containsKey(grammar.mStart)) {
                throw new IllegalArgumentException("no start rule");
            }
            return grammar;
        }

        private static Item item(Tokens t) {
            String token = t.next();
            Item item = new Item();
            if (token.startsWith("<")) {
                item.rule = token;
            } else if (token.equals("!optional")) {
                t.expect("(");
                item.optional = new ArrayList<>();
                while (!")".equals(t.peek())) item.optional.add(item(t));
                t.next();
            } else if (token.startsWith("\"")) {
                item.output = token.substring(1, token.length() - 1);
                String spoken = item.output;
                if ("!pronounce".equals(t.peek())) {
                    t.next();
                    t.expect("(");
                    t.expect("PRONAS");
                    String pron = t.next();
                    spoken = pron.substring(1, pron.length() - 1);
                    t.expect(")");
                }
                item.words = words(spoken);
            } else {
                throw new IllegalArgumentException("unexpected " + token);
            }
            return item;
        }

        static String[] words(String text) {
            String trimmed = text.toLowerCase(Locale.ROOT).trim();
            return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
        }

        /** The outputs of the first parse that covers the whole sentence, or null. */
        List<String> match(String sentence) {
            String[] heard = words(sentence);
            for (Parse parse : matchRule(mStart, heard, 0, 0)) {
                if (parse.end == heard.length) return parse.outputs;
            }
            return null;
        }

        private static final class Parse {
            final int end;
            final List<String> outputs;

            Parse(int end, List<String> outputs) {
                this.end = end;
                this.outputs = outputs;
            }
        }

        private List<Parse> matchRule(String rule, String[] heard, int pos, int depth) {
            List<Parse> parses = new ArrayList<>();
            List<List<Item>> alternatives = mRules.get(rule);
            if (alternatives == null || depth > 50) return parses;
            for (List<Item> sequence : alternatives) parses.addAll(matchSequence(sequence, 0, heard, pos, depth));
            return parses;
        }

        private List<Parse> matchSequence(List<Item> sequence, int index, String[] heard, int pos, int depth) {
            List<Parse> parses = new ArrayList<>();
            if (index == sequence.size()) {
                parses.add(new Parse(pos, new ArrayList<>()));
                return parses;
            }
            Item item = sequence.get(index);
            List<Parse> heads = new ArrayList<>();
            if (item.words != null) {
                if (startsWith(heard, pos, item.words)) {
                    List<String> out = new ArrayList<>();
                    out.add(item.output);
                    heads.add(new Parse(pos + item.words.length, out));
                }
            } else if (item.rule != null) {
                heads.addAll(matchRule(item.rule, heard, pos, depth + 1));
            } else {
                heads.addAll(matchSequence(item.optional, 0, heard, pos, depth));
                heads.add(new Parse(pos, new ArrayList<>()));
            }
            for (Parse head : heads) {
                for (Parse tail : matchSequence(sequence, index + 1, heard, head.end, depth)) {
                    List<String> out = new ArrayList<>(head.outputs);
                    out.addAll(tail.outputs);
                    parses.add(new Parse(tail.end, out));
                }
            }
            return parses;
        }

        private static boolean startsWith(String[] heard, int pos, String[] words) {
            if (words.length == 0 || pos + words.length > heard.length) return false;
            for (int i = 0; i < words.length; i++) {
                if (!heard[pos + i].equals(words[i])) return false;
            }
            return true;
        }
    }

    /** Splits BNF text into quoted strings, <rules>, words and the marks ( ) | : ; */
    private static final class Tokens {
        private final List<String> mTokens = new ArrayList<>();
        private int mPos;

        Tokens(String text) {
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (c == '#' && (i == 0 || text.charAt(i - 1) == '\n')) {
                    while (i < text.length() && text.charAt(i) != '\n') i++;
                } else if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '"') {
                    int end = text.indexOf('"', i + 1);
                    if (end < 0) throw new IllegalArgumentException("open quote");
                    mTokens.add(text.substring(i, end + 1));
                    i = end + 1;
                } else if (c == '<') {
                    int end = text.indexOf('>', i);
                    if (end < 0) throw new IllegalArgumentException("open rule");
                    mTokens.add(text.substring(i, end + 1));
                    i = end + 1;
                } else if ("()|:;".indexOf(c) >= 0) {
                    mTokens.add(String.valueOf(c));
                    i++;
                } else {
                    int start = i;
                    while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && "()|:;\"<".indexOf(text.charAt(i)) < 0) i++;
                    mTokens.add(text.substring(start, i));
                }
            }
        }

        String peek() { return mPos < mTokens.size() ? mTokens.get(mPos) : null; }

        String next() {
            if (mPos >= mTokens.size()) throw new IllegalArgumentException("unexpected end");
            return mTokens.get(mPos++);
        }

        void expect(String token) {
            if (!token.equals(next())) throw new IllegalArgumentException("expected " + token);
        }

        void skipTo(String token) {
            while (!token.equals(next())) { }
        }
    }
}
