<?php
// Stand-in for the app's server: stores a user's "about me" text in data/aboutme/USERID.txt.
header('Content-Type: application/json');
@mkdir(__DIR__ . '/data/aboutme', 0777, true);
file_put_contents(__DIR__ . '/data/aboutme/' . $_POST['userid'] . '.txt', $_POST['aboutme']);
echo json_encode(['success' => '1', 'message' => 'About me updated']);
