/*
 * Writes the alarm BNF grammar to the app's files directory and returns its path, or null when
 * writing fails. The rule is an hour, then optional minutes, then an optional part of the day.
 * Each table row pairs an output tag with the Greek word pronounced for it. CalculatorGrammar's
 * shared helpers format the rows and save the file, whose name comes from the factory's ASR
 * constants for the ALARM grammar.
 */
package com.obvotix.maic.grammarbuilding;

import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;

import java.io.File;

/**
 * The Greek alarm time: an hour, optional minutes and an optional part of the day. "επτά και
 * μισή το απόγευμα" gives "alarm@7 _and_30 PM", which AlarmClockExecutor reads as 19:30;
 * "μία παρά τέταρτο" gives "alarm@1 _to_15", 0:45.
 */
public class AlarmGrammar implements INuanceGrammar {
	/**
	 * Two spellings each of 7, 8 and 9 share one tag, so either pronunciation gives the same
	 * output.
	 */
	private static final String[][] HOURS = {
			{"alarm@1", "μία"}, {"alarm@2", "δύο"}, {"alarm@3", "τρεις"}, {"alarm@4", "τέσσερις"},
			{"alarm@5", "πέντε"}, {"alarm@6", "έξι"}, {"alarm@7", "επτά"}, {"alarm@7", "εφτά"},
			{"alarm@8", "οκτώ"}, {"alarm@8", "οχτώ"}, {"alarm@9", "εννέα"}, {"alarm@9", "εννιά"},
			{"alarm@10", "δέκα"}, {"alarm@11", "έντεκα"}, {"alarm@12", "δώδεκα"}};
	/**
	 * Minutes only come in steps of five, from 5 to 30 after the hour and from 5 to 25 before it.
	 */
	private static final String[][] MINUTES = {
			{"_and_5", "και πέντε"}, {"_and_10", "και δέκα"}, {"_and_15", "και τέταρτο"},
			{"_and_20", "και είκοσι"}, {"_and_25", "και είκοσι πέντε"}, {"_and_30", "και μισή"},
			{"_to_5", "παρά πέντε"}, {"_to_10", "παρά δέκα"}, {"_to_15", "παρά τέταρτο"},
			{"_to_20", "παρά είκοσι"}, {"_to_25", "παρά είκοσι πέντε"}};
	/**
	 * Three of the four day parts give PM; only one gives AM.
	 */
	private static final String[][] DAY_PARTS = {
			{"AM", "το πρωί"}, {"PM", "το μεσημέρι"}, {"PM", "το απόγευμα"}, {"PM", "το βράδυ"}};

	@Override
	public String generateBnfFile() {
		String name = MaicFactory.instance().getAsrConstants().getGrammarFileName(IAsr.AsrGrammar.ALARM);
		StringBuilder contents = new StringBuilder();
		contents.append("#BNF+EM V1.1;\r\n");
		contents.append("!grammar " + name + ".bnf;\r\n");
		contents.append("!start <alarm>;\r\n\r\n");
		contents.append("<alarm>: <hour> !optional(<minutes>) !optional(<daypart>);\r\n");
		// An empty prefix writes the tags exactly as they appear in the tables.
		CalculatorGrammar.appendRule(contents, "hour", HOURS, "");
		CalculatorGrammar.appendRule(contents, "minutes", MINUTES, "");
		CalculatorGrammar.appendRule(contents, "daypart", DAY_PARTS, "");
		return CalculatorGrammar.write(new File(App.getContext().getFilesDir(), name + ".bnf"), contents);
	}
}
