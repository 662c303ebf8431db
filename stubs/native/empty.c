/* Stand-in for one of the VoCon recognizer's support libraries: RecognitionWrapper only loads it. */
void vocon_stand_in(void) {}
