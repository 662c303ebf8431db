/*
 * Writes a standalone grammar whose alternatives are the localized phone-type labels, each tagged
 * as number=label, so a recognition result carries both a numeric code and the label text. The
 * header, start symbol and rule name all come from the PHONE_TYPES grammar name. The file goes
 * into the app's private files directory, and generateBnfFile returns its absolute path, or null
 * when opening or writing fails.
 */
package com.obvotix.maic.grammarbuilding;

import android.content.Context;

import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.asr.MlsAsrAdapter_recreatingRecognizer;
import com.obvotix.maic.core.App;
import com.obvotix.voice_center.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class PhoneTypesGrammar implements INuanceGrammar {
	
	@Override
	public String generateBnfFile() {
		Context context = App.getContext();
		
		StringBuilder contents = new StringBuilder();
		contents.append("#BNF+EM V1.1;\r\n");
		contents.append("!grammar "
						+ MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.PHONE_TYPES) 
						+ ".bnf;\r\n");
		// The start symbol and the rule header appended next use the same name, which ties the
		// start to the rule.
		contents.append("!start <"
				+ MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.PHONE_TYPES) 
				+ ".bnf>;\r\n");
		contents.append("\r\n");
		contents.append("<"
				+ MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.PHONE_TYPES) 
				+ ".bnf>:\r\n");

			// Each label is looked up twice, for the tag and for the pronunciation. If the mobile
			// label resolves to Mobile, this line reads "2=Mobile"!pronounce(PRONAS"Mobile") | and
			// its number matches the $2 that GrammarUtilities pairs with the same label.
			contents.append("\"2=" + context.getString(R.string.grammar_utilities_phonetype_mobile)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_mobile)
					+ "\") | \r\n");
			contents.append("\"3=" + context.getString(R.string.grammar_utilities_phonetype_work)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_work)
					+ "\") | \r\n");
			contents.append("\"1=" + context.getString(R.string.grammar_utilities_phonetype_home)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_home)
					+ "\") | \r\n");
			contents.append("\"12=" + context.getString(R.string.grammar_utilities_phonetype_main)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_main)
					+ "\") | \r\n");
			contents.append("\"4=" + context.getString(R.string.grammar_utilities_phonetype_work_fax)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_work_fax)
					+ "\") | \r\n");
			contents.append("\"5=" + context.getString(R.string.grammar_utilities_phonetype_home_fax)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_home_fax)
					+ "\") | \r\n");
			contents.append("\"6=" + context.getString(R.string.grammar_utilities_phonetype_pager)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_pager)
					+ "\") | \r\n");
			contents.append("\"7=" + context.getString(R.string.grammar_utilities_phonetype_other)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_other)
					+ "\") | \r\n");
			// Custom uses code 0; the codes are not in numeric order, and the order of lines is
			// the order of alternatives in the rule.
			contents.append("\"0=" + context.getString(R.string.grammar_utilities_phonetype_custom)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_custom)
					+ "\") | \r\n");
			contents.append("\"17="	+ context.getString(R.string.grammar_utilities_phonetype_work_mobile)
					+ "\"!pronounce(PRONAS\""
							+ context.getString(R.string.grammar_utilities_phonetype_work_mobile)
									+ "\") | \r\n");		
			contents.append("\"19=" + context.getString(R.string.grammar_utilities_phonetype_assist)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_assist)
							+ "\") | \r\n"); 
			contents.append("\"8=" + context.getString(R.string.grammar_utilities_phonetype_redial)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_redial)
							+ "\") | \r\n");			
			contents.append("\"9=" + context.getString(R.string.grammar_utilities_phonetype_car)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_car)
							+ "\") | \r\n");
			contents.append("\"10=" + context.getString(R.string.grammar_utilities_phonetype_bussiness_main)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_bussiness_main)
							+ "\") | \r\n");
			contents.append("\"11=" + context.getString(R.string.grammar_utilities_phonetype_isdn)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_isdn)
							+ "\") | \r\n");
			contents.append("\"20="	+ context.getString(R.string.grammar_utilities_phonetype_mms)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_mms)
							+ "\") | \r\n");
			contents.append("\"13=" + context.getString(R.string.grammar_utilities_phonetype_other_fax)
					+ "\"!pronounce(PRONAS\""	+ context.getString(R.string.grammar_utilities_phonetype_other_fax)
							+ "\") | \r\n");
			// All eighteen alternatives are appended unconditionally, so this last one always
			// supplies the pipe replaced below.
			contents.append("\"18=" + context.getString(R.string.grammar_utilities_phonetype_work_pager)
					+ "\"!pronounce(PRONAS\"" + context.getString(R.string.grammar_utilities_phonetype_work_pager)
							+ "\") | \r\n");
			
		// replace the last | with ;
		int lastIndexOfArrow = contents.lastIndexOf("|");
		// Every label is followed by its own trailing pipe, so the last pipe in the buffer is
		// always this final one, even if a label contains a pipe.
		contents.replace(lastIndexOfArrow, lastIndexOfArrow+1, ";");
		
		File asrFile  = new File(App.getContext().getFilesDir(), 
				MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.PHONE_TYPES) + ".bnf");
		
		// Kept outside the try so the finally block can close the raw stream when the writer was
		// never closed, for example when creating the UTF-8 writer or appending throws.
		FileOutputStream fileStream = null;
		try {
			fileStream = new FileOutputStream(asrFile);
			Writer writer=new OutputStreamWriter(fileStream,"UTF-8");
			writer.append(contents);
			// Closing the writer flushes its encoded buffer into the file and closes the stream
			// beneath it.
			writer.close();
			
		} catch (Exception e1) {
			e1.printStackTrace();
			// The finally block still runs before this null is returned.
			return null;
		} finally {
			if (fileStream != null) {
				try {
					// After a successful writer close, this second close has no effect; a failure
					// here is only printed and does not change the returned path.
					fileStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return asrFile.getAbsolutePath();
	}

}
