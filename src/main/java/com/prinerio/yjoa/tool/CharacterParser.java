package com.prinerio.yjoa.tool;

/**
 * The office module's name for the teacher screens' CharacterParser (getSelling).
 */
public class CharacterParser extends com.prinerio.studystarforteacher.tool.CharacterParser {

	private static CharacterParser characterParser;

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}
}
