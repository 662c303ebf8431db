/*
 * Builds the text of the maic recognition grammar in BNF+EM form and writes it as UTF-8 into the
 * app's private files directory, returning the file's absolute path or null when opening or
 * writing fails. generateMaicBnfFile makes a single rule whose alternatives are all phrases of all
 * entries. generateMaicBnfFileWithContacts puts those same alternatives under <maicbasic> and adds
 * contact, phone-type, speakerphone and talk-action rules, so one utterance can combine an action
 * with a contact. Both methods write the same file name, so whichever runs last defines the
 * grammar.
 */
package com.obvotix.maic.grammarbuilding;

import android.content.Context;
import android.os.Environment;

import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.asr.MlsAsrAdapter_recreatingRecognizer;
import com.obvotix.voice_center.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Builds the maic bnf grammar files.
 *
 */
public class GrammarUtilities {
	
	public static String generateMaicBnfFile(ArrayList<GrammarEntry> grammarEntries, Context context) {
		StringBuilder contents = new StringBuilder();

		// The grammar name, start symbol and rule name all come from the same MAIC grammar name;
		// the start symbol here must name the rule header appended below.
		contents.append("#BNF+EM V1.1;\r\n");
		contents.append("!grammar "
				+ MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.MAIC)
				+ ".bnf;\r\n");
		contents.append("!start <"
				+ MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.MAIC)
				+ ".bnf>;\r\n");
		contents.append("\r\n");
		contents.append("<"
				+ MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.MAIC)
				+ ".bnf>:\r\n");
		for(GrammarEntry entry : grammarEntries) {
			// The locale test reads only the entry, not the phrase, so an entry contributes either
			// all of its alternative phrases or none of them.
			for(int altCallNum = 0; altCallNum < entry.getmAlternativeCalls().length; altCallNum++) {
				//skip the firefox and musicfx entries unless the language is Greek
				if(!(Locale.getDefault().getLanguage().equalsIgnoreCase("el")) && 
						(entry.getmData().equalsIgnoreCase("org.mozilla.firefox") || 
						 entry.getmData().equalsIgnoreCase("com.android.musicfx"))) {
					continue;
				}
				// Each phrase becomes one alternative: the quoted action@data tag, then the phrase
				// as its pronunciation, then a trailing pipe. An entry with three phrases
				// therefore yields three lines with the same tag.
				contents.append("\"" + entry.getmAction() + "@" + entry.getmData() + "\" "
						+ "!pronounce(PRONAS\""
								+ entry.getmAlternativeCalls()[altCallNum]
										+ "\") | \r\n");
			}
		}
		// replace the last | with ;
		int lastIndexOfArrow = contents.lastIndexOf("|");
		// Relies on at least one alternative having been appended; the final alternative's pipe is
		// the last one in the buffer and becomes the rule terminator.
		contents.replace(lastIndexOfArrow, lastIndexOfArrow + 1, ";");
		
		File asrFile  = new File(context.getFilesDir(),
				MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.MAIC) + ".bnf");
		
		//path on the external storage; nothing is written there
		File asrFile2  = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString(),
				MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.MAIC) + ".bnf");
		
		try {
			// UTF-8 keeps non-ASCII phrases intact in the file.
			Writer writer=new OutputStreamWriter(new FileOutputStream(asrFile),"UTF-8");
			try {
				writer.append(contents);
			} finally {
				// Closing in finally releases the file even if append throws; that exception then
				// reaches the catch below, and the method returns null instead of a path.
				writer.close();
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
		return asrFile.getAbsolutePath();
		
	}
	
	/**
	 * MaicGrammar calls this only with a non-empty contact map. The start rule <maic> chooses
	 * between a <maicbasic> command and a talk action followed by a contact, with optional
	 * phone-type and speakerphone tags, for example "call" "#name#value" "$2" "%1".
	 */
	public static String generateMaicBnfFileWithContacts(ArrayList<GrammarEntry> grammarEntries, Context context, HashMap<String, String> contactMap) {

		StringBuilder contents = new StringBuilder();
		contents.append("#BNF+EM V1.1;\r\n");
		contents.append("!grammar "
				+ MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.MAIC)
				+ ".bnf;\r\n");
		contents.append("!start <maic>;\r\n");
		contents.append("\r\n");
		contents.append("<maic>: <maicbasic> | <talkaction> <contact> !optional(<phonetype>) !optional(<speakerphone>); \r\n");
		contents.append("\r\n");
		contents.append("<maicbasic>:\r\n");
		for(GrammarEntry entry : grammarEntries) {
			for(int altCallNum = 0; altCallNum < entry.getmAlternativeCalls().length; altCallNum++) {
				//skip the firefox and musicfx entries unless the language is Greek
				if(!(Locale.getDefault().getLanguage().equalsIgnoreCase("el")) && 
						(entry.getmData().equalsIgnoreCase("org.mozilla.firefox") || 
						 entry.getmData().equalsIgnoreCase("com.android.musicfx"))) {
					continue;
				}
				contents.append("\"" + entry.getmAction() + "@" + entry.getmData() + "\" "
						+ "!pronounce(PRONAS\""
								+ entry.getmAlternativeCalls()[altCallNum]
										+ "\") | \r\n");
			}
		}
		
		// replace the last | with ;
		int lastIndexOfArrow = contents.lastIndexOf("|");
		contents.replace(lastIndexOfArrow, lastIndexOfArrow + 1, ";");
		// contact entries: "#name#value" pronounced as the name
		contents.append("\r\n");
		contents.append("\r\n");
		contents.append("<contact>:\n");
		// Keys are walked by index into the key set's array, so contacts appear in the map's
		// iteration order, which a HashMap does not fix.
		int counter = contactMap.size();
		for (int contactIndex = 0; contactIndex < counter; contactIndex++) {
			String name = contactMap.keySet().toArray()[contactIndex]
					.toString();
			// An empty name would give an alternative with an empty pronunciation, so it is left
			// out; since map keys are unique, no name is written twice.
			if (name.isEmpty())
				continue;

			// The tag embeds both the name and its mapped value between # marks, while only the
			// name is pronounced.
			contents.append("\"#" + name + "#"
					+ contactMap.get(name)
					+ "\" !pronounce(PRONAS\"" + name + "\") | \n");
		}

		contents.append("\n");
		int lastIndexOfPipe = contents.lastIndexOf("|");
		// With at least one non-empty name, the last pipe belongs to the last contact written and
		// becomes the <contact> terminator.
		contents.replace(lastIndexOfPipe, lastIndexOfPipe + 1, ";");

		contents.append("\n");

		// The $n tags pair the same numbers with the same labels as the n= tags in
		// PhoneTypesGrammar, so a change to one list belongs in the other too. The final
		// alternative has no pipe and closes the rule with ';'.
		contents.append("<phonetype>: \n\"$2\" !pronounce(PRONAS\""
						+ context.getResources().getString(R.string.grammar_utilities_phonetype_mobile)
								+ "\") | \n\"$1\" !pronounce(PRONAS\""
									+ context.getResources().getString(R.string.grammar_utilities_phonetype_home)
										+ "\") | \n\"$3\" !pronounce(PRONAS\""
											+ context.getResources().getString(R.string.grammar_utilities_phonetype_work)
													+ "\") | \n\"$12\" !pronounce(PRONAS\""
														+ context.getResources().getString(R.string.grammar_utilities_phonetype_main)
																+ "\") | \n\"$4\" !pronounce(PRONAS\""
																	+ context.getResources().getString(R.string.grammar_utilities_phonetype_work_fax)
																			+ "\") | \n\"$5\" !pronounce(PRONAS\""
																				+ context.getResources().getString(R.string.grammar_utilities_phonetype_home_fax)
																						+ "\") | \n\"$6\" !pronounce(PRONAS\""
																							+ context.getResources().getString(R.string.grammar_utilities_phonetype_pager)
																									+ "\") | \n\"$7\" !pronounce(PRONAS\""
																										+ context.getResources().getString(R.string.grammar_utilities_phonetype_other)
																												+ "\") | \n\"$0\" !pronounce(PRONAS\""
																													+ context.getResources().getString(R.string.grammar_utilities_phonetype_custom)
																															+ "\") | \n\"$17\" !pronounce(PRONAS\""
																																+ context.getResources().getString(R.string.grammar_utilities_phonetype_work_mobile)
																																		+ "\") | \n\"$19\" !pronounce(PRONAS\""
																																			+ context.getResources().getString(R.string.grammar_utilities_phonetype_assist)
																																					+ "\") | \n\"$8\" !pronounce(PRONAS\""
																																						+ context.getResources().getString(R.string.grammar_utilities_phonetype_redial)
																																								+ "\") | \n\"$9\" !pronounce(PRONAS\""
																																									+ context.getResources().getString(R.string.grammar_utilities_phonetype_car)
																																											+ "\") | \n\"$10\" !pronounce(PRONAS\""
																																												+ context.getResources().getString(R.string.grammar_utilities_phonetype_bussiness_main)
																																														+ "\") | \n\"$11\" !pronounce(PRONAS\""
																																															+ context.getResources().getString(R.string.grammar_utilities_phonetype_isdn)
																																																	+ "\") | \n\"$20\" !pronounce(PRONAS\""
																																																		+ context.getResources().getString(R.string.grammar_utilities_phonetype_mms)
																																																				+ "\") | \n\"$13\" !pronounce(PRONAS\""
																																																					+ context.getResources().getString(R.string.grammar_utilities_phonetype_other_fax)
																																																							+ "\") |  \n\"$18\" !pronounce(PRONAS\""
																																																								+ context.getResources().getString(R.string.grammar_utilities_phonetype_work_pager)
																																																										+ "\") \n;");

		// The speakerphone rule has a single alternative, tag %1, so it is terminated directly
		// without any pipe replacement.
		contents.append("\n\n<speakerphone>: \n\"%1\" !pronounce(PRONAS\""
				+ context.getResources().getString(R.string.loudspeaker_mode) + "\"); ");

		contents.append("\n");
		contents.append("\n");

		// The talk-action rule is built separately. Every call prefix ends with a pipe, and only
		// the last SMS prefix omits it, so the closing ';' follows a complete alternative; this
		// relies on talk_and_sms_prefix having at least one item.
		StringBuilder talkActionBuilder = new StringBuilder();
		talkActionBuilder.append("<talkaction>: \n");
		String[] talkCallActionArray = 
				context.getResources().getStringArray(R.array.talk_and_call_prefix);
		for (int i = 0; i < talkCallActionArray.length; i++) {
			talkActionBuilder.append(
					"\"call\" !pronounce(PRONAS\""
							+ talkCallActionArray[i] + "\") | \n");
		}
		String[] talkSmsActionArray = 
				context.getResources().getStringArray(R.array.talk_and_sms_prefix);
		for (int i = 0; i < talkSmsActionArray.length; i++) {
			if (i == (talkSmsActionArray.length - 1)) {
				talkActionBuilder.append(
						"\"sms\" !pronounce(PRONAS\""
								+ talkSmsActionArray[i] + "\") \n");
			} else {
				talkActionBuilder.append(
						"\"sms\" !pronounce(PRONAS\""
								+ talkSmsActionArray[i] + "\") | \n");
			}
		} // end for loop
		talkActionBuilder.append(";");
		
		contents.append(talkActionBuilder.toString());
	
		// Same target file as generateMaicBnfFile, so it replaces whatever that method wrote.
		File asrFile = new File(context.getFilesDir(), MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.MAIC) + ".bnf");
		File asrFile2  = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
				MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.MAIC) + ".bnf");
		try {
			Writer writer = new OutputStreamWriter(
					new FileOutputStream(asrFile), "UTF-8");
			try {
				writer.append(contents);
			} finally {
				writer.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// As in the single-rule method, any failure while opening or writing yields null
			// rather than a path.
			return null;
		}
		return asrFile.getAbsolutePath();
	}
}
