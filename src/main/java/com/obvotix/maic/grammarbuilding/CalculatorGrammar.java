package com.obvotix.maic.grammarbuilding;

import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The Greek voice calculator: "<number> <operator> <number>". A number says its parts in order,
 * the first as "n" and the rest as "@n", so "είκοσι πέντε συν τρία" gives "20 @5 + 3", which
 * CalculatorExecutor sums to 25+3.
 */
public class CalculatorGrammar implements INuanceGrammar {
	private static final String[][] UNITS = {
			{"0", "μηδέν"}, {"1", "ένα"}, {"2", "δύο"}, {"3", "τρία"}, {"4", "τέσσερα"},
			{"5", "πέντε"}, {"6", "έξι"}, {"7", "επτά"}, {"7", "εφτά"}, {"8", "οκτώ"}, {"8", "οχτώ"},
			{"9", "εννέα"}, {"9", "εννιά"}};
	private static final String[][] TEENS = {
			{"10", "δέκα"}, {"11", "έντεκα"}, {"12", "δώδεκα"}, {"13", "δεκατρία"}, {"14", "δεκατέσσερα"},
			{"15", "δεκαπέντε"}, {"16", "δεκαέξι"}, {"17", "δεκαεπτά"}, {"18", "δεκαοκτώ"}, {"19", "δεκαεννέα"}};
	private static final String[][] TENS = {
			{"20", "είκοσι"}, {"30", "τριάντα"}, {"40", "σαράντα"}, {"50", "πενήντα"},
			{"60", "εξήντα"}, {"70", "εβδομήντα"}, {"80", "ογδόντα"}, {"90", "ενενήντα"}};
	private static final String[][] HUNDREDS = {
			{"100", "εκατό"}, {"100", "εκατόν"}, {"200", "διακόσια"}, {"300", "τριακόσια"}, {"400", "τετρακόσια"},
			{"500", "πεντακόσια"}, {"600", "εξακόσια"}, {"700", "επτακόσια"}, {"800", "οκτακόσια"}, {"900", "εννιακόσια"}};
	private static final String[][] OPERATORS = {
			{"+", "συν"}, {"-", "πλην"}, {"-", "μείον"}, {"*", "επί"}, {"/", "διά"}};

	@Override
	public String generateBnfFile() {
		String name = MaicFactory.instance().getAsrConstants().getGrammarFileName(IAsr.AsrGrammar.PHONETIC_CALCULATOR);
		StringBuilder contents = new StringBuilder();
		contents.append("#BNF+EM V1.1;\r\n");
		contents.append("!grammar " + name + ".bnf;\r\n");
		contents.append("!start <calculation>;\r\n\r\n");
		contents.append("<calculation>: <number> <operator> <number>;\r\n");
		// A number starts with its largest part; smaller parts follow joined with '@'.
		contents.append("<number>: <hundreds> !optional(<tenspart>) !optional(<unitpart>)"
				+ " | <tens> !optional(<unitpart>) | <teens> | <units>;\r\n");
		contents.append("<tenspart>: <tensjoined> | <teensjoined>;\r\n");
		appendRule(contents, "units", UNITS, "");
		appendRule(contents, "teens", TEENS, "");
		appendRule(contents, "tens", TENS, "");
		appendRule(contents, "hundreds", HUNDREDS, "");
		appendRule(contents, "unitpart", UNITS, "@");
		appendRule(contents, "teensjoined", TEENS, "@");
		appendRule(contents, "tensjoined", TENS, "@");
		appendRule(contents, "operator", OPERATORS, "");
		return write(new File(App.getContext().getFilesDir(), name + ".bnf"), contents);
	}

	/** One rule whose alternatives output their value (after the prefix) and say their word. */
	static void appendRule(StringBuilder contents, String rule, String[][] values, String prefix) {
		contents.append("\r\n<" + rule + ">:\r\n");
		for (int i = 0; i < values.length; i++) {
			contents.append("\"" + prefix + values[i][0] + "\" !pronounce(PRONAS\"" + values[i][1] + "\")");
			contents.append(i < values.length - 1 ? " | \r\n" : ";\r\n");
		}
	}

	/** Writes the grammar file; its path, or null when writing fails. */
	static String write(File asrFile, CharSequence contents) {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(asrFile), "UTF-8");
			writer.append(contents);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return asrFile.getAbsolutePath();
	}
}
