/*
 * Checks that UtilHTML reads image sources in double, single or no quotes, skips an img without
 * src, and strips every img tag, including one left unclosed.
 */
package com.altevel.elearning.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class UtilHTMLTest {

	@Test(timeout = 10000)
	public void lasImagenesSeLeenConCualquierComillaYUnaEtiquetaSinCerrarLlegaAlFinal() {
		String html = "a<img src=\"uno.png\">b<img alt='x' src='dos.png'/>c<img src=tres.png alt=y>d<img alt=z>e<img src=\"cuatro.png\"";
		assertEquals(Arrays.asList("uno.png", "dos.png", "tres.png", "cuatro.png"), UtilHTML.getImagesFromHTML(html));
		// Each of the five img tags, even the unclosed last one, is replaced by one space, so
		// "e<img src=..." ends as "e ".
		assertEquals("a b c d e ", UtilHTML.deleteImagesFromHTML(html));
	}
}
